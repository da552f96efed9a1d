/*
 * Response whose result reaches banner items through two levels of nesting: result is a DataMap,
 * its moduleDataMap is a DataMapWrap, and that holds the mod_jfjr_banner list of HomeItemModel
 * entries.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.HomeItemModel;

import java.util.List;

/**
 * 轮播图
 */public class JFBBannerResponse extends BaseResponse{

     /**
      * Non-static inner class, so each instance keeps a reference to an enclosing
      * JFBBannerResponse.
      */
     public class DataMap
     {
         DataMapWrap moduleDataMap;

         public DataMapWrap getModuleDataMap() {
             return moduleDataMap;
         }

         public void setModuleDataMap(DataMapWrap moduleDataMap) {
             this.moduleDataMap = moduleDataMap;
         }
     }

    public class DataMapWrap
    {
        List<HomeItemModel> mod_jfjr_banner;

        public List<HomeItemModel> getMod_jfjr_banner() {
            return mod_jfjr_banner;
        }

        public void setMod_jfjr_banner(List<HomeItemModel> mod_jfjr_banner) {
            this.mod_jfjr_banner = mod_jfjr_banner;
        }
    }

    private DataMap result;

    public DataMap getResult() {
        return result;
    }

    public void setResult(DataMap result) {
        this.result = result;
    }
}
