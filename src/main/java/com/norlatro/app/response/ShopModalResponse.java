/*
 * Response whose result is a ShopModuleData, whose moduleDataMap is a ShopModuleDataMap holding
 * ten separate lists of HomeItemModel, one per mod_ field. Readers go from result to moduleDataMap
 * to the module list they want, and any link in that chain is null if it was never set.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.HomeItemModel;

import java.util.List;

public class ShopModalResponse extends BaseResponse {
	
	
	/**
	 * Typed as ShopModuleData, which is declared after ShopModuleDataMap in this file; both are
	 * non-static inner classes, so each instance refers to an enclosing ShopModalResponse.
	 */
	private ShopModuleData result;

	public ShopModuleData getResult() {
		return result;
	}

	public void setResult(ShopModuleData result) {
		this.result = result;
	}
	
	
	/**
	 * Every module field has the type List<HomeItemModel>, so adding a module means one more field
	 * with its getter and setter; a module left unset reads as null rather than as an empty list.
	 */
	public class ShopModuleDataMap{
		/**
		 * Each list holds the HomeItemModel entries for one module, named by its field as given.
		 */
		private List<HomeItemModel> mod_act;
		private List<HomeItemModel> mod_b2;
		private List<HomeItemModel> mod_b1;
		private List<HomeItemModel> mod_shopIndex2;
		private List<HomeItemModel> mod_onekey;
		private List<HomeItemModel> mod_instantkill;
		private List<HomeItemModel> mod_bcprice;
		private List<HomeItemModel> mod_seckill;
		private List<HomeItemModel> mod_bogo;
		private List<HomeItemModel> mod_fightgroup;

		public List<HomeItemModel> getMod_act() {
			return mod_act;
		}

		public void setMod_act(List<HomeItemModel> mod_act) {
			this.mod_act = mod_act;
		}

		public List<HomeItemModel> getMod_b2() {
			return mod_b2;
		}

		public void setMod_b2(List<HomeItemModel> mod_b2) {
			this.mod_b2 = mod_b2;
		}

		public List<HomeItemModel> getMod_b1() {
			return mod_b1;
		}

		public void setMod_b1(List<HomeItemModel> mod_b1) {
			this.mod_b1 = mod_b1;
		}

		public List<HomeItemModel> getMod_shopIndex2() {
			return mod_shopIndex2;
		}

		public void setMod_shopIndex2(List<HomeItemModel> mod_shopIndex2) {
			this.mod_shopIndex2 = mod_shopIndex2;
		}

		public List<HomeItemModel> getMod_onekey() {
			return mod_onekey;
		}

		public void setMod_onekey(List<HomeItemModel> mod_onekey) {
			this.mod_onekey = mod_onekey;
		}

		public List<HomeItemModel> getMod_instantkill() {
			return mod_instantkill;
		}

		public void setMod_instantkill(List<HomeItemModel> mod_instantkill) {
			this.mod_instantkill = mod_instantkill;
		}

		public List<HomeItemModel> getMod_bcprice() {
			return mod_bcprice;
		}

		public void setMod_bcprice(List<HomeItemModel> mod_bcprice) {
			this.mod_bcprice = mod_bcprice;
		}

		public List<HomeItemModel> getMod_seckill() {
			return mod_seckill;
		}

		public void setMod_seckill(List<HomeItemModel> mod_seckill) {
			this.mod_seckill = mod_seckill;
		}

		public List<HomeItemModel> getMod_bogo() {
			return mod_bogo;
		}

		public void setMod_bogo(List<HomeItemModel> mod_bogo) {
			this.mod_bogo = mod_bogo;
		}

		public List<HomeItemModel> getMod_fightgroup() {
			return mod_fightgroup;
		}

		public void setMod_fightgroup(List<HomeItemModel> mod_fightgroup) {
			this.mod_fightgroup = mod_fightgroup;
		}

		
		
		
		
		
	}
	
	/**
	 * Sits between the response and the module map; its only field is moduleDataMap.
	 */
	public class ShopModuleData{
		private ShopModuleDataMap moduleDataMap;

		public ShopModuleDataMap getModuleDataMap() {
			return moduleDataMap;
		}

		public void setModuleDataMap(ShopModuleDataMap moduleDataMap) {
			this.moduleDataMap = moduleDataMap;
		}
		
		
	}

}
