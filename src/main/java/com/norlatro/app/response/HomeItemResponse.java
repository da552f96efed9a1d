/*
 * Response envelope for home page content. The result reports module counts and a template file
 * name, and maps module keys to lists of HomeItemModel, one field per key. Callers reach a list
 * through getResult, then getModuleDataMap, then the getter for that key. Each getter returns the
 * list as stored, which is null when the reply lacks that key. HomeBanner is a separate image and
 * link pair declared beside these classes.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.HomeItemModel;

import java.util.List;

//首页轮播图数据
public class HomeItemResponse extends BaseResponse{

    /**
     * Whole payload of the reply; it is null if the reply has no result object, so getResult
     * callers must handle that.
     */
    private HomeItemResult result;

    public HomeItemResult getResult() {
        return result;
    }

    public void setResult(HomeItemResult result) {
        this.result = result;
    }

    /**
     * Module summary for the home page: the counts and the template name describe the reply, and
     * moduleDataMap holds the lists.
     */
    public class HomeItemResult {
        /**
         * Module counts are ints, so they read 0 rather than null when missing; only the server
         * decides whether they add up.
         */
        private int totalModuleCount;
        private int errorModuleCount;
        /**
         * Template name string; null when the server sends none.
         */
        private String templateFileName;
        private int successModuleCount;
        /**
         * Key-to-list map typed as this file's ModelDataMap, so only the seventeen keys it
         * declares are read.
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
     * Pair of image URL and link URL; neither field is checked or converted, so either may be null
     * or empty.
     */
    public class HomeBanner {
        /**
         * Image address stored as a plain string.
         */
        private String imageUrl;
        /**
         * Link target stored as a plain string, with no format check.
         */
        private String linkUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * Seventeen module lists in four name groups: mod_android_a1 to a3 and b1 to b2,
     * mod_android_new_a1 to a3 and new_b1 to b2, and seven mod_wap keys. Each field name must
     * match its JSON key, and a missing key leaves that list null.
     */
    public class ModelDataMap {

        /**
         * The a and b lists come before their new_ counterparts; the two sets are separate fields,
         * and nothing here copies one into the other.
         */
        List<HomeItemModel> mod_android_a1;
        List<HomeItemModel> mod_android_a2;
        List<HomeItemModel> mod_android_a3;
        List<HomeItemModel> mod_android_b1;
        List<HomeItemModel> mod_android_b2;
        /**
         * The new_ variants use the same a1 to a3 and b1 to b2 scheme, each under its own key.
         */
        List<HomeItemModel> mod_android_new_a1;
        List<HomeItemModel> mod_android_new_a2;
        List<HomeItemModel> mod_android_new_a3;
        List<HomeItemModel> mod_android_new_b1;
        List<HomeItemModel> mod_android_new_b2;
        /**
         * The seven mod_wap fields are read from their own keys, independent of the android lists
         * above.
         */
        List<HomeItemModel> mod_wap_duihuan;
        List<HomeItemModel> mod_wap_jifenzengzhi;
        List<HomeItemModel> mod_wap_banner;
        List<HomeItemModel> mod_wap_biwan;
        List<HomeItemModel> mod_wap_jifenchadui;
        List<HomeItemModel> mod_wap_thirdservice;
        List<HomeItemModel> mod_wap_thirdservice2;

        /**
         * Each getter returns its field as stored, with no copy and no empty-list default, so
         * callers must null-check before use.
         */
        public List<HomeItemModel> getMod_android_a1() {
            return mod_android_a1;
        }

        /**
         * Setters replace the whole list reference; they do not merge with an existing list.
         */
        public void setMod_android_a1(List<HomeItemModel> mod_android_a1) {
            this.mod_android_a1 = mod_android_a1;
        }

        public List<HomeItemModel> getMod_android_a2() {
            return mod_android_a2;
        }

        public void setMod_android_a2(List<HomeItemModel> mod_android_a2) {
            this.mod_android_a2 = mod_android_a2;
        }

        public List<HomeItemModel> getMod_android_a3() {
            return mod_android_a3;
        }

        public void setMod_android_a3(List<HomeItemModel> mod_android_a3) {
            this.mod_android_a3 = mod_android_a3;
        }

        public List<HomeItemModel> getMod_android_b1() {
            return mod_android_b1;
        }

        public void setMod_android_b1(List<HomeItemModel> mod_android_b1) {
            this.mod_android_b1 = mod_android_b1;
        }

        public List<HomeItemModel> getMod_android_b2() {
            return mod_android_b2;
        }

        public void setMod_android_b2(List<HomeItemModel> mod_android_b2) {
            this.mod_android_b2 = mod_android_b2;
        }

        public List<HomeItemModel> getMod_android_new_a1() {
            return mod_android_new_a1;
        }

        public void setMod_android_new_a1(List<HomeItemModel> mod_android_new_a1) {
            this.mod_android_new_a1 = mod_android_new_a1;
        }

        public List<HomeItemModel> getMod_android_new_a2() {
            return mod_android_new_a2;
        }

        public void setMod_android_new_a2(List<HomeItemModel> mod_android_new_a2) {
            this.mod_android_new_a2 = mod_android_new_a2;
        }

        public List<HomeItemModel> getMod_android_new_a3() {
            return mod_android_new_a3;
        }

        public void setMod_android_new_a3(List<HomeItemModel> mod_android_new_a3) {
            this.mod_android_new_a3 = mod_android_new_a3;
        }

        public List<HomeItemModel> getMod_android_new_b1() {
            return mod_android_new_b1;
        }

        public void setMod_android_new_b1(List<HomeItemModel> mod_android_new_b1) {
            this.mod_android_new_b1 = mod_android_new_b1;
        }

        public List<HomeItemModel> getMod_android_new_b2() {
            return mod_android_new_b2;
        }

        public void setMod_android_new_b2(List<HomeItemModel> mod_android_new_b2) {
            this.mod_android_new_b2 = mod_android_new_b2;
        }

        public List<HomeItemModel> getMod_wap_duihuan() {
            return mod_wap_duihuan;
        }

        public void setMod_wap_duihuan(List<HomeItemModel> mod_wap_duihuan) {
            this.mod_wap_duihuan = mod_wap_duihuan;
        }

        public List<HomeItemModel> getMod_wap_jifenzengzhi() {
            return mod_wap_jifenzengzhi;
        }

        public void setMod_wap_jifenzengzhi(List<HomeItemModel> mod_wap_jifenzengzhi) {
            this.mod_wap_jifenzengzhi = mod_wap_jifenzengzhi;
        }

        public List<HomeItemModel> getMod_wap_banner() {
            return mod_wap_banner;
        }

        public void setMod_wap_banner(List<HomeItemModel> mod_wap_banner) {
            this.mod_wap_banner = mod_wap_banner;
        }

        public List<HomeItemModel> getMod_wap_biwan() {
            return mod_wap_biwan;
        }

        public void setMod_wap_biwan(List<HomeItemModel> mod_wap_biwan) {
            this.mod_wap_biwan = mod_wap_biwan;
        }

        public List<HomeItemModel> getMod_wap_jifenchadui() {
            return mod_wap_jifenchadui;
        }

        public void setMod_wap_jifenchadui(List<HomeItemModel> mod_wap_jifenchadui) {
            this.mod_wap_jifenchadui = mod_wap_jifenchadui;
        }

        public List<HomeItemModel> getMod_wap_thirdservice() {
            return mod_wap_thirdservice;
        }

        public void setMod_wap_thirdservice(List<HomeItemModel> mod_wap_thirdservice) {
            this.mod_wap_thirdservice = mod_wap_thirdservice;
        }

        public List<HomeItemModel> getMod_wap_thirdservice2() {
            return mod_wap_thirdservice2;
        }

        public void setMod_wap_thirdservice2(List<HomeItemModel> mod_wap_thirdservice2) {
            this.mod_wap_thirdservice2 = mod_wap_thirdservice2;
        }
    }
}
