/*
 * Response envelope for a module-based reply. The result reports how many modules the server
 * produced in total, successfully and with errors, names a template file, and holds a map of item
 * lists by module key. Callers go from getResult to getModuleDataMap and then to one of the three
 * mod_hi getters. Each module list is a plain List of HomeItemModel, and any list can be null when
 * its key is missing.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.HomeItemModel;

import java.util.List;

//夺宝等数据
public class DuobaoItemResponse extends BaseResponse{
    private GameItemResult result;

    public GameItemResult getResult() {
        return result;
    }

    public void setResult(GameItemResult result) {
        this.result = result;
    }

    /**
     * Summary of a module build: the three counts and the template name describe the reply, and
     * moduleDataMap holds the actual item lists.
     */
    public class GameItemResult {
        /**
         * Number of modules the server reports; the success and error counts below are separate
         * fields that this code never checks against it.
         */
        private int totalModuleCount;
        private String templateFileName;
        private int successModuleCount;
        private int errorModuleCount;
        /**
         * Typed as this file's own ModelDataMap, so only the mod_hi01 to mod_hi03 keys are read
         * from the map.
         */
        private ModelDataMap moduleDataMap;

        public int getTotalModuleCount() {
            return totalModuleCount;
        }

        public void setTotalModuleCount(int totalModuleCount) {
            this.totalModuleCount = totalModuleCount;
        }

        public String getTemplateFileName() {
            return templateFileName;
        }

        public void setTemplateFileName(String templateFileName) {
            this.templateFileName = templateFileName;
        }

        public int getSuccessModuleCount() {
            return successModuleCount;
        }

        public void setSuccessModuleCount(int successModuleCount) {
            this.successModuleCount = successModuleCount;
        }

        public int getErrorModuleCount() {
            return errorModuleCount;
        }

        public void setErrorModuleCount(int errorModuleCount) {
            this.errorModuleCount = errorModuleCount;
        }

        public ModelDataMap getModuleDataMap() {
            return moduleDataMap;
        }

        public void setModuleDataMap(ModelDataMap moduleDataMap) {
            this.moduleDataMap = moduleDataMap;
        }
    }

    /**
     * Holds one item list per module key; each field name must equal its JSON key, or that list
     * stays null.
     */
    public class ModelDataMap {


        /**
         * List for key mod_hi01; null when the reply omits the key, empty when the server sends an
         * empty array.
         */
        List<HomeItemModel> mod_hi01;
        List<HomeItemModel> mod_hi02;
        List<HomeItemModel> mod_hi03;


        public List<HomeItemModel> getMod_hi01() {
            return mod_hi01;
        }

        public void setMod_hi01(List<HomeItemModel> mod_hi01) {
            this.mod_hi01 = mod_hi01;
        }

        public List<HomeItemModel> getMod_hi02() {
            return mod_hi02;
        }

        public void setMod_hi02(List<HomeItemModel> mod_hi02) {
            this.mod_hi02 = mod_hi02;
        }

        public List<HomeItemModel> getMod_hi03() {
            return mod_hi03;
        }

        public void setMod_hi03(List<HomeItemModel> mod_hi03) {
            this.mod_hi03 = mod_hi03;
        }


    }
}
