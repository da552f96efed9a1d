/*
 * Response envelope for the game modules of a template-based reply. The result carries the total,
 * success and error module counts, a template file name, and a map with five game lists. Callers
 * go from getResult to getModuleDataMap and pick a list with getMod_game_1 through getMod_game_5.
 * The outer structure repeats DuobaoItemResponse, but the nested classes belong to this file, so
 * each reply type reads only its own module keys.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.HomeItemModel;

import java.util.List;

//首页游戏数据
public class GameItemResponse extends BaseResponse {
    private GameItemResult result;

    public GameItemResult getResult() {
        return result;
    }

    public void setResult(GameItemResult result) {
        this.result = result;
    }

    /**
     * Summary of the module build plus the module map; the counts are stored as sent and are not
     * checked against how many lists are present.
     */
    public class GameItemResult {
        /**
         * Total modules reported by the server; an int field defaults to 0 when the key is absent.
         */
        private int totalModuleCount;
        /**
         * Template name as sent by the server; it stays null when absent.
         */
        private String templateFileName;
        private int successModuleCount;
        private int errorModuleCount;
        /**
         * Map from module key to item list, limited to the five keys declared in the ModelDataMap
         * below.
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
     * One field per game module key, mod_game_1 to mod_game_5; a module the server leaves out
     * keeps its list null.
     */
    public class ModelDataMap {
        /**
         * Each list keeps the item order of the JSON array it is read from.
         */
        List<HomeItemModel> mod_game_1;
        List<HomeItemModel> mod_game_2;
        List<HomeItemModel> mod_game_3;
        List<HomeItemModel> mod_game_4;
        List<HomeItemModel> mod_game_5;

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this object.
         */
        public List<HomeItemModel> getMod_game_1() {
            return mod_game_1;
        }

        public void setMod_game_1(List<HomeItemModel> mod_game_1) {
            this.mod_game_1 = mod_game_1;
        }

        public List<HomeItemModel> getMod_game_2() {
            return mod_game_2;
        }

        public void setMod_game_2(List<HomeItemModel> mod_game_2) {
            this.mod_game_2 = mod_game_2;
        }

        public List<HomeItemModel> getMod_game_3() {
            return mod_game_3;
        }

        public void setMod_game_3(List<HomeItemModel> mod_game_3) {
            this.mod_game_3 = mod_game_3;
        }

        public List<HomeItemModel> getMod_game_4() {
            return mod_game_4;
        }

        public void setMod_game_4(List<HomeItemModel> mod_game_4) {
            this.mod_game_4 = mod_game_4;
        }

        public List<HomeItemModel> getMod_game_5() {
            return mod_game_5;
        }

        public void setMod_game_5(List<HomeItemModel> mod_game_5) {
            this.mod_game_5 = mod_game_5;
        }
    }

}
