/*
 * Robolectric tests open the shop tab, shop and task searches, the JFB tab, the earn-通宝 screens
 * and the points-account screens, then check both what the views show and what lands in the
 * server's state bag. Each test logs in when it needs a user, starts activities through start(),
 * clicks views, and reads the activities that clicks started through next(), mostly comparing them
 * with assertWeb. Before each test, resetShopState empties the per-user maps in the server bag and
 * clears the chosen shop category, so no test sees another's carts, histories or cards. Views fill
 * from server answers after the screen opens, so checks poll with AppHarness.await rather than
 * asserting at once. The fields current and lastStarted carry the last started activity and the
 * last started intent between helpers and test bodies.
 */
package com.norlatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cunoraz.tagview.TagView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixladex.lib.ptr.SwipeToLoadLayout;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.ui.EarnTbActivity;
import com.norlatro.app.ui.JFAcountListActivity;
import com.norlatro.app.ui.JFAddAcountActivity;
import com.norlatro.app.ui.KqSearchActivity;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.MainActivity;
import com.norlatro.app.ui.ShopSearchActivity;
import com.norlatro.app.ui.TbTaskPartListActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.ui.WltActivity;
import com.norlatro.app.utils.CommonUtils;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.norlatro.stub.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The shop tab, the 快抢 search, JFB, earning 通宝 and the points accounts, against the stand-in backend. */
public class ShopJobsTest extends AppTest {

    /**
     * Set by start() on every launch; the cached-categories test uses it as the Context for
     * reading the category cache back.
     */
    private Activity current;

    /**
     * Runs before every test: the five bag entries are per-user maps, and clearing them keeps
     * carts, search histories, task parts and point cards from leaking between tests.
     */
    @Before
    public void resetShopState() {
        // Each bag entry is cast to a raw Map only to clear it, so the key and value types don't
        // matter here.
        for (String key : new String[]{"shopCarts", "shopSearchHistory", "kqSearchHistory", "taskParts", "pointCards"}) {
            ((Map<?, ?>) server.state().bag.get(key)).clear();
        }
        // The shop tab reads this field to pick its first tab, so a value left over from another
        // test would move the pager.
        JApplication.getInstance().shopCategoryId = 0;
    }

    // ---- the shop tab ----

    @Test
    public void shopTabShowsCategoryTabsChosenTabAndItemCount() {
        // A logged-in user gets the full category list; the expected tab labels are the home tab
        // plus four categories.
        loginDemoUser();
        // Asks the shop tab to open at index 3; the assertions below check that it does and then
        // resets the field to 0, so the request applies only once.
        JApplication.getInstance().shopCategoryId = 3;
        View shop = openMainTab(2);
        AppHarness.await(() -> tabs(shop).size() == 5);
        assertEquals("[首页, 数码, 家居, 美食, 美妆]", tabs(shop).toString());
        assertEquals(3, ((ViewPager) shop.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(0, JApplication.getInstance().shopCategoryId);
        TextView input = (TextView) shop.findViewById(R.id.et_input);
        // The search box hint carries the total item count, which matches the 24 items the grid
        // test pages through.
        AppHarness.await(() -> input.getText().toString().equals("搜索商品,共24款好物"));
        input.performClick();
        assertEquals(ShopSearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void cachedCategoriesShowAtOnceAndTheServerListOnlyRefreshesTheCache() {
        // Seeds the cache with a single category before the tab opens, so the first tab list must
        // come from this cache and not from the server.
        DataCachePreference.getInstance(RuntimeEnvironment.getApplication()).setShopCategoryData(
                "{\"code\":\"00\",\"result\":[{\"id\":9,\"categoryName\":\"旧分类\"}]}");
        View shop = openMainTab(2);
        assertEquals("[首页, 旧分类]", tabs(shop).toString());
        // Waits until the server answer has rewritten the cache with four categories, then checks
        // that the visible tabs still show the cached list.
        AppHarness.await(() -> DataCachePreference.getInstance(current).getShopCategoryData().size() == 4);
        assertEquals("[首页, 旧分类]", tabs(shop).toString());
    }

    @Test
    public void cartBadgeShowsTheServerCountAndHidesAtZero() {
        User user = loginDemoUser();
        // Puts two units of one SKU in the user's server cart before the tab asks for the count.
        cart(user).put("SKU1002", 2);
        View shop = openMainTab(2);
        TextView badge = (TextView) shop.findViewById(R.id.tv_cart_num);
        AppHarness.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        cart(user).clear();
        // Posting this event makes the tab ask for the cart count again; with the cart emptied, a
        // count of 0 must hide the badge instead of showing "0".
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.norlatro.app.model.MessageEvent("shopaddeditemtocart"));
        AppHarness.await(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void cartAndOrdersOpenTheirPagesOnlyWhenLoggedIn() {
        // No login here, so no cart count is fetched and the badge stays hidden.
        View shop = openMainTab(2);
        assertEquals(View.GONE, shop.findViewById(R.id.tv_cart_num).getVisibility());
        shop.findViewById(R.id.btn_add_cart).performClick();
        // Logged out, the cart button opens LoginActivity instead of the cart page.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        loginDemoUser();
        shop.findViewById(R.id.btn_add_cart).performClick();
        // Once logged in, the same buttons open WebViewActivity with the cart and order URLs and
        // their titles.
        assertWeb(next(), RequestUrlDef.WEB_SHOP_MY_CART, "购物车");
        shop.findViewById(R.id.btn_bill).performClick();
        assertWeb(next(), RequestUrlDef.WEB_SHOP_USER_ORDER, "订单");
    }

    // ---- the shop home ----

    @Test
    public void shopHomeHeaderShowsModulesBrandsStripsAndFeaturedItem() {
        // The header parts come from different answers, so one combined await waits for all four
        // (8 modules, 6 new items, 5 popular strips, the featured title) before any assertion.
        View home = shopPage(0);
        AppHarness.await(() -> ((GridView) home.findViewById(R.id.grid_list)).getAdapter().getCount() == 8
                && ((ViewGroup) home.findViewById(R.id.layout_item_new_container)).getChildCount() == 6
                && ((ViewGroup) home.findViewById(R.id.layout_popular_container)).getChildCount() == 5
                && text(home, R.id.tv_best_title).equals("严选好物"));
        assertEquals(2, ((InfiniteViewPager) home.findViewById(R.id.shop_banner_pager)).getRealCount());
        // AppHarness.texts collects the texts of a container in view order, here the brand name,
        // price and slogan of the first brand block.
        assertEquals("[小米, 19.90, 为发烧而生]", AppHarness.texts(home.findViewById(R.id.brand_container1)).toString());
        assertEquals("百雀羚", text(home, R.id.tv_brand_name4));
        List<String> newest = AppHarness.texts(((ViewGroup) home.findViewById(R.id.layout_item_new_container)).getChildAt(0));
        // containsAll is used because the cell holds more texts than these three.
        assertTrue(newest.toString(), newest.containsAll(java.util.Arrays.asList("小米手环8", "￥239.00", "包邮")));
        assertEquals("316不锈钢 长效保温", text(home, R.id.tv_best_sub_title));
        assertEquals("89.00", text(home, R.id.tv_best_price));

        // Each header view opens its own server URL in WebViewActivity with an empty title.
        home.findViewById(R.id.brand_container1).performClick();
        assertWeb(next(), server.baseUrl() + "/shop/brand.html?brand=小米", "");
        home.findViewById(R.id.iv_ad1).performClick();
        assertWeb(next(), server.baseUrl() + "/shop/activity/seckill.html", "");
        ((ViewGroup) home.findViewById(R.id.layout_item_new_container)).getChildAt(5).performClick();
        // The sixth child of the new-items row opens the list of all new items rather than an
        // item.
        assertWeb(next(), RequestUrlDef.WEB_SHOP_NEW_ITEM_ALL, "");
        home.findViewById(R.id.best_img).performClick();
        assertWeb(next(), server.baseUrl() + "/shop/item/SKU1007.html", "");
        GridView grid = (GridView) home.findViewById(R.id.grid_list);
        // A module click in the grid opens that module's category page; child 0 maps to category
        // 1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertWeb(next(), server.baseUrl() + "/shop/index/category/1.html", "");
    }

    @Test
    public void itemGridLoadsMorePagesAtTheBottomAndRefreshStartsAgain() {
        // The item grid pages in tens: 10, then 20, then 24 because the third page holds four
        // items, and the fourth page is empty.
        View home = shopPage(0);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.swipe_target);
        AppHarness.await(() -> items(grid) == 10);
        scrollToBottom(grid);
        AppHarness.await(() -> items(grid) == 20);
        scrollToBottom(grid);
        AppHarness.await(() -> items(grid) == 24);
        scrollToBottom(grid);   // page 4 is empty
        // Nothing to wait for after the empty page, so a fixed settle gives any load a chance to
        // run before checking the count stayed at 24.
        AppHarness.settle(300);
        assertEquals(24, items(grid));

        // pull down (taken once the last load-more has ended): page 1 again
        SwipeToLoadLayout layout = (SwipeToLoadLayout) home.findViewById(R.id.swipeToLoadLayout);
        // Refresh is only accepted after the last load-more has ended, so each poll asks again
        // while 24 items remain; the count falling to 10 shows page 1 replaced the list.
        AppHarness.await(() -> {
            if (items(grid) == 24) layout.setRefreshing(true);
            return items(grid) == 10;
        });
        View first = all(grid, R.id.tv_item_title).get(0);
        assertEquals("小米手环8", ((TextView) first).getText().toString());
        // The title TextView is nested inside the row, so cell() climbs to the clickable cell
        // before clicking; the item's detail page carries the item title as its title.
        cell(first).performClick();
        assertWeb(next(), String.format(RequestUrlDef.WEB_SHOP_ITEM_DETAIL, "SKU1001"), "小米手环8");
    }

    @Test
    public void addToCartCountsOnTheServerAndRefreshesTheBadge() {
        User user = loginDemoUser();
        View shop = openMainTab(2);
        // page() finds the home page by its banner marker without clicking a category tab, because
        // the shop view is already open.
        View home = page(shop, R.id.shop_banner_pager);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.swipe_target);
        AppHarness.await(() -> items(grid) == 10);
        // The first grid item is SKU1001; the add button calls the server, which updates the cart
        // and then the badge.
        all(grid, R.id.btn_cart_add).get(0).performClick();
        TextView badge = (TextView) shop.findViewById(R.id.tv_cart_num);
        AppHarness.await(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        assertEquals("商品已添加至购物车", ShadowToast.getTextOfLatestToast());
        // The server cart now holds one unit of SKU1001, proving the count was made server-side.
        assertEquals(Integer.valueOf(1), cart(user).get("SKU1001"));
    }

    @Test
    public void addToCartAsksForLoginOrShowsTheServerRefusal() {
        View home = shopPage(0);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.swipe_target);
        AppHarness.await(() -> items(grid) == 10);
        // Logged out, the add button starts LoginActivity; next() is polled because the start can
        // come after the click returns.
        all(grid, R.id.btn_cart_add).get(0).performClick();
        AppHarness.await(() -> next() != null && LoginActivity.class.getName().equals(lastStarted.getComponent().getClassName()));

        loginDemoUser();
        // After login, the fifth item has no stock: the server's refusal message shows as a toast
        // and no activity starts.
        all(grid, R.id.btn_cart_add).get(4).performClick();   // SKU1005, stock 0
        AppHarness.await(() -> "该商品已售罄".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next());
    }

    // ---- a category's page ----

    @Test
    public void categoryPageShowsSubCategoriesBannerAndOnlyItsItems() {
        // Category tab 1 shows 3 sub-categories, one banner and only the six items of that
        // category, in server order.
        View page = shopPage(1);
        GridView subs = (GridView) page.findViewById(R.id.grid_sub_cat_list);
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.swipe_target);
        AppHarness.await(() -> subs.getAdapter().getCount() == 3 && items(grid) == 6);
        assertEquals(1, ((InfiniteViewPager) page.findViewById(R.id.banner_pager)).getRealCount());
        List<String> titles = new ArrayList<String>();
        for (View v : all(grid, R.id.tv_item_title)) titles.add(((TextView) v).getText().toString());
        assertEquals("[小米手环8, 漫步者蓝牙耳机, 罗马仕充电宝, 倍思数据线, 绿联读卡器, 闪迪U盘64G]", titles.toString());
        assertTrue(AppHarness.texts(subs).contains("智能穿戴"));
        // A sub-category click opens the redirect URL with that sub-category's child id, 102 for
        // position 1.
        subs.performItemClick(subs.getChildAt(1), 1, 0);
        assertWeb(next(), RequestUrlDef.WEB_REDIRECT_KQ + "/shop/category/childItem?child_id=102", "");
    }

    // ---- search ----

    @Test
    public void shopSearchShowsHotAndHistoryWordsSearchesAndClearsHistory() {
        User user = loginDemoUser();
        // start() fills in the component, so an empty Intent is enough here.
        Activity search = start(ShopSearchActivity.class, new Intent());
        TagView hot = (TagView) search.findViewById(R.id.tag_group);
        TagView history = (TagView) search.findViewById(R.id.tag_group_history);
        // Hot words and history arrive separately; the history holds the user's two earlier
        // searches.
        AppHarness.await(() -> hot.getChildCount() == 5 && history.getChildCount() == 2);
        assertEquals("[手环, 洗面奶]", AppHarness.texts(history).toString());
        hot.getChildAt(3).performClick();
        // A hot word is URL-encoded into the search URL with Uri.encode.
        assertWeb(next(), RequestUrlDef.WEB_REDIRECT_KQ + "/shop/category/search?name=" + Uri.encode("蓝牙耳机"), "");
        ((EditText) search.findViewById(R.id.et_input)).setText("保温 杯");
        search.findViewById(R.id.tv_search).performClick();
        // The typed text is encoded the same way, so the space becomes %20 rather than a plus
        // sign.
        assertWeb(next(), RequestUrlDef.WEB_REDIRECT_KQ + "/shop/category/search?name=%E4%BF%9D%E6%B8%A9%20%E6%9D%AF", "");

        search.findViewById(R.id.btn_delete_history).performClick();
        // Deleting history asks first; confirm() presses the dialog's positive button.
        confirm();
        AppHarness.await(() -> history.getChildCount() == 0);
        // The server's list for this user is emptied, not just the tags on screen.
        assertTrue(((Map<?, ?>) server.state().bag.get("shopSearchHistory")).get(user.id).toString().equals("[]"));
    }

    @Test
    public void kqSearchReachedThroughALinkShowsWordsAndSearches() {
        loginDemoUser();
        Activity main = start(MainActivity.class, new Intent());
        // parseLinkUrl turns a bare activity name into a start of that activity, which next() then
        // picks up.
        CommonUtils.parseLinkUrl(main, "KqSearchActivity");
        Intent link = next();
        assertEquals(KqSearchActivity.class.getName(), link.getComponent().getClassName());
        // The link intent is relaunched as a real activity so its screen can be checked.
        Activity search = start(KqSearchActivity.class, link);
        TagView hot = (TagView) search.findViewById(R.id.tag_group_hot);
        TagView history = (TagView) search.findViewById(R.id.tag_group_history);
        AppHarness.await(() -> hot.getChildCount() == 3 && history.getChildCount() == 1);
        assertEquals("[手环, 话费, 耳机]", AppHarness.texts(hot).toString());
        history.getChildAt(0).performClick();
        // A history word is passed as the title query parameter of the URL extra.
        assertEquals("电饭煲", Uri.parse(next().getStringExtra("intent_extra_url")).getQueryParameter("title"));
        ((EditText) search.findViewById(R.id.et_input)).setText("M&M豆#1%");
        search.findViewById(R.id.tv_search).performClick();
        // Reserved characters in the typed word are percent-encoded: & as %26, # as %23 and % as
        // %25.
        assertWeb(next(), RequestUrlDef.WEB_GAME_KQ_SEARCH + "?title=M%26M%E8%B1%86%231%25", "");
        search.findViewById(R.id.btn_delete_history).performClick();
        confirm();
        AppHarness.await(() -> history.getChildCount() == 0);
    }

    // ---- JFB ----

    @Test
    public void jfbTabShowsProductsRateMinimumAndBannerAndReloadsOnPull() {
        // JFB is main tab 1; the products and the minimum investment need a logged-in user.
        loginDemoUser();
        View jfb = openMainTab(1);
        ViewGroup cards = (ViewGroup) jfb.findViewById(R.id.layout_jjbdq_container);
        final InfiniteViewPager banner = (InfiniteViewPager) jfb.findViewById(R.id.jfb_banner_pager);
        // the products and the banner come in separate answers
        AppHarness.await(() -> cards.getChildCount() == 3 && text(jfb, R.id.tv_jfb_tb_hq).equals("100通宝起投")
                && banner.getRealCount() == 2);
        // The rate label shows the current product's rate without a percent sign; the cards show
        // it with one.
        assertEquals("6.80", text(jfb, R.id.tv_rate_hq));
        assertEquals("[聚积宝30天, 6.80%, 期限30天, 1000通宝起投, 新手专享]", AppHarness.texts(cards.getChildAt(1)).toString());
        cards.getChildAt(2).performClick();
        // WEB_ZZB_ITEM is a format string taking the product id; card 2 is product 3.
        assertWeb(next(), String.format(RequestUrlDef.WEB_ZZB_ITEM, 3), "");
        jfb.findViewById(R.id.tv_order_list).performClick();
        assertWeb(next(), RequestUrlDef.WEB_ZZB_ORDER_LIST, "");

        // The seed is the server's live data, so changing jfbMinIn changes what the next request
        // returns.
        com.google.gson.JsonObject seed = server.seed();
        seed.addProperty("jfbMinIn", "200");
        try {
            ((PullToRefreshScrollView) jfb.findViewById(R.id.ptr_scrollview)).pullFromStart();
            AppHarness.await(() -> text(jfb, R.id.tv_jfb_tb_hq).equals("200通宝起投"));
        } finally {
            // The seed is shared by all tests, so the old value is put back even when the wait
            // fails.
            seed.addProperty("jfbMinIn", "100");
        }
    }

    // ---- earn 通宝 ----

    @Test
    public void earnTbListsTasksAndRecordsAndOpensARecordsHistory() {
        loginDemoUser();
        View home = openMainTab(0);
        // The earn-通宝 entry on the home tab starts EarnTbActivity; the intent is relaunched to
        // test that screen.
        home.findViewById(R.id.layout_earntb).performClick();
        Intent intent = next();
        assertEquals(EarnTbActivity.class.getName(), intent.getComponent().getClassName());
        Activity earn = start(EarnTbActivity.class, intent);
        ViewPager pager = (ViewPager) earn.findViewById(R.id.pager);
        // list() waits for the pager to create page 0 before reading its list.
        ListView tasks = list(pager, 0);
        // The list count includes two rows besides the three tasks, hence 3 + 2.
        AppHarness.await(() -> tasks.getCount() == 3 + 2);
        assertTrue(AppHarness.texts(tasks).containsAll(java.util.Arrays.asList("每日签到", "每天签到领通宝", "+10通宝")));
        // The click passes no view; position 1 is the task whose page and title are checked.
        tasks.performItemClick(null, 1, 0);
        assertWeb(next(), server.baseUrl() + "/task/scratch.html", "每日签到");

        earn.findViewById(R.id.layout_tab_record).performClick();
        // A short settle lets the tab switch apply before checking which tab underline is visible.
        AppHarness.settle(50);
        assertEquals(View.VISIBLE, earn.findViewById(R.id.tab_record_line).getVisibility());
        assertEquals(View.GONE, earn.findViewById(R.id.tab_task_line).getVisibility());
        ListView records = list(pager, 1);
        // Two records plus the same two extra rows.
        AppHarness.await(() -> records.getCount() == 2 + 2);
        assertTrue(AppHarness.texts(records).containsAll(java.util.Arrays.asList("绑定积分账户", "+50")));
        // The first record's button opens that task's part list.
        all(records, R.id.tv_button).get(0).performClick();
        Intent partIntent = next();
        assertEquals(TbTaskPartListActivity.class.getName(), partIntent.getComponent().getClassName());

        Activity parts = start(TbTaskPartListActivity.class, partIntent);
        ListView partList = ((PullToRefreshListView) parts.findViewById(R.id.list)).getRefreshableView();
        // The part list holds two entries plus two extra rows; screenTexts then checks texts
        // anywhere on the screen.
        AppHarness.await(() -> partList.getCount() == 2 + 2);
        List<String> texts = AppHarness.screenTexts(parts);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("每日签到任务记录", "+10", "成功获得")));
    }

    // ---- points accounts ----

    @Test
    public void pointsAccountsListEditDeleteExchangeAndQuery() {
        User user = loginDemoUser();
        View home = openMainTab(0);
        // The balance label on the home tab opens the points-account list.
        home.findViewById(R.id.tv_balance_label).performClick();
        Intent intent = next();
        assertEquals(JFAcountListActivity.class.getName(), intent.getComponent().getClassName());
        Activity list = start(JFAcountListActivity.class, intent);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Three cards; the second has no known balance, so it shows dashes.
        AppHarness.await(() -> all(rows, R.id.tv_jf).size() == 3);
        assertEquals("[3260, ---, 12800]", texts(rows, R.id.tv_jf).toString());
        // Delete icons stay hidden until edit mode is switched on.
        assertEquals(View.GONE, all(rows, R.id.iv_close).get(0).getVisibility());

        // query: a known balance shows in a dialog, an unknown one opens the card's query page
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // A known balance opens a dialog; the wait compares against the dialog captured before the
        // click, so an older dialog can't pass.
        all(rows, R.id.tv_chaxun).get(0).performClick();
        AppHarness.await(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(AppHarness.screenTexts(list).contains("您的积分余额为:3260"));
        ShadowDialog.getLatestDialog().dismiss();
        all(rows, R.id.tv_chaxun).get(1).performClick();
        // For the card without a balance the query page opens; lastStarted keeps the intent next()
        // returned inside the wait.
        AppHarness.await(() -> next() != null);
        assertWeb(lastStarted, server.baseUrl() + "/point/query/2.html?cardId=2", "");
        // exchange: only where the card has a page
        all(rows, R.id.tv_duihuan).get(2).performClick();
        // The third card has no exchange page, so its button starts nothing.
        assertNull(next());
        all(rows, R.id.tv_duihuan).get(0).performClick();
        assertWeb(next(), server.baseUrl() + "/point/exchange/1.html", "");

        // edit, delete the first card
        byText(list, "编辑").performClick();
        assertEquals(View.VISIBLE, all(rows, R.id.iv_close).get(0).getVisibility());
        all(rows, R.id.iv_close).get(0).performClick();
        confirm();
        AppHarness.await(() -> all(rows, R.id.tv_jf).size() == 2);
        // Deleting through the dialog also removes the card on the server, leaving two there.
        assertEquals(2, ((Map<?, List<?>>) server.state().bag.get("pointCards")).get(user.id).size());
        assertTrue(byText(list, "完成") != null);

        // deleting a card the server no longer has shows its message and keeps the row
        ((Map<?, List<?>>) server.state().bag.get("pointCards")).get(user.id).remove(0);
        all(rows, R.id.iv_close).get(0).performClick();
        confirm();
        // The server's not-found message shows as a toast and the row count stays at 2.
        AppHarness.await(() -> "积分账户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, all(rows, R.id.tv_jf).size());
    }

    @Test
    public void addAccountShowsChannelsUnderHeadersAndOpensACell() {
        loginDemoUser();
        Activity list = start(JFAcountListActivity.class, new Intent());
        list.findViewById(R.id.btn_add_account).performClick();
        Intent intent = next();
        assertEquals(JFAddAcountActivity.class.getName(), intent.getComponent().getClassName());
        Activity add = start(JFAddAcountActivity.class, intent);
        RecyclerView grid = (RecyclerView) add.findViewById(R.id.recycler_view);
        // Six channel cells under three header labels, read in tree order.
        AppHarness.await(() -> all(grid, R.id.item_image).size() == 6);
        assertEquals("[通信运营商, 银行信用卡, 航空里程]", texts(grid, R.id.label).toString());
        // Cell 3 opens the bind page for its channel.
        all(grid, R.id.item_image).get(3).performClick();
        assertWeb(next(), server.baseUrl() + "/point/bind/cmb.html", "");
    }

    // ---- WltActivity, reached through a link ----

    @Test
    public void wltActivityReachedThroughALinkShowsItsScreen() {
        // No login: the link must open WltActivity for a guest too.
        Activity main = start(MainActivity.class, new Intent());
        CommonUtils.parseLinkUrl(main, "WltActivity");
        Intent link = next();
        assertEquals(WltActivity.class.getName(), link.getComponent().getClassName());
        Activity wlt = start(WltActivity.class, link);
        // isShown proves the activity's window was set up and is visible.
        assertTrue(wlt.getWindow().getDecorView().isShown());
    }

    // ---- helpers ----

    private Intent lastStarted;

    /** The next activity the current screen started, or null. */
    private Intent next() {
        // Robolectric keeps started intents in a queue and each call takes one off, so two calls
        // never return the same intent.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only non-null intents are kept, so a wait on next() != null can read the intent
        // afterwards through lastStarted.
        if (i != null) lastStarted = i;
        return i;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass sets the component, so both bare intents and intents taken from next() can be
        // relaunched.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup() drives the activity through create, start and resume and makes it visible before
        // the test touches its views.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        current = activity;
        return activity;
    }

    /** MainActivity with the tab at index chosen by its tab button; the tab fragment's view. */
    private View openMainTab(int index) {
        // Each call starts a fresh MainActivity; the tab is chosen by clicking its button, as a
        // user would.
        MainActivity main = start(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(index).performClick();
        // The short settle lets the pager switch before its current item is checked.
        AppHarness.settle(50);
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
        assertEquals(index, pager.getCurrentItem());
        // The view comes from the fragment the adapter returns for that index.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        // MainActivity may start other screens at launch; draining the queue makes the test's
        // next() see only intents its own clicks caused.
        while (next() != null) {
            // drop the start-up screens MainActivity opened
        }
        return view;
    }

    /** The shop tab's page of the given category tab. */
    private View shopPage(int tab) {
        View shop = openMainTab(2);
        // The tab strip is only clickable once the five tabs exist.
        AppHarness.await(() -> tabs(shop).size() == 5);
        ((ViewGroup) shop.findViewById(R.id.tab_strip)).getChildAt(tab).performClick();
        AppHarness.settle(50);
        // The home page is recognised by its banner pager and a category page by its sub-category
        // grid.
        return page(shop, tab == 0 ? R.id.shop_banner_pager : R.id.grid_sub_cat_list);
    }

    /** The current page of the shop's pager holding the view with markerId. */
    private static View page(View shop, int markerId) {
        // Pages are created after the pager settles, so the lookup is polled and then done once
        // more to return the page.
        ViewPager pager = (ViewPager) shop.findViewById(R.id.view_pager);
        AppHarness.await(() -> pageOf(pager, markerId) != null);
        return pageOf(pager, markerId);
    }

    private static View pageOf(ViewPager pager, int markerId) {
        // Only pages the pager has created are children; the first one holding the marker view is
        // returned, or null when none holds it yet.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(markerId) != null) return pager.getChildAt(i);
        }
        return null;
    }

    private static ListView list(ViewPager pager, int index) {
        // Waits until the pager has created the page at this index, reading children in index
        // order.
        AppHarness.await(() -> pager.getChildCount() > index);
        View page = pager.getChildAt(index);
        // The list inside the pull-to-refresh wrapper is the one that holds rows.
        return ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
    }

    private static List<String> tabs(View shop) {
        // Tab labels are read from the strip's texts in order, so the list matches what is on
        // screen.
        return AppHarness.texts(shop.findViewById(R.id.tab_strip));
    }

    private static int items(RecyclerView grid) {
        // Assumes the adapter holds one row besides the items, which is subtracted.
        return grid.getAdapter().getItemCount() - 1;
    }

    private static void scrollToBottom(RecyclerView grid) {
        // Gives the grid a fixed 720 by 1000 size and lays it out, so it has sized children to
        // scroll past.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        // Scrolls by the first child's height, then settles so the grid's load-more handling can
        // run.
        grid.scrollTo(0, grid.getChildAt(0).getHeight());
        AppHarness.settle(50);
    }

    /** The item view (cell content) of the recycler row holding v. */
    private static View cell(View v) {
        while (!(v.getParent().getParent().getParent().getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Integer> cart(User user) {
        // The bag maps user ids to that user's SKU-to-quantity map.
        Map<Integer, Map<String, Integer>> carts = (Map<Integer, Map<String, Integer>>) server.state().bag.get("shopCarts");
        // putIfAbsent keeps an existing cart, so repeated calls share one map with the server.
        carts.putIfAbsent(user.id, new java.util.concurrent.ConcurrentHashMap<String, Integer>());
        return carts.get(user.id);
    }


    private static List<View> all(View root, int id) {
        // Depth-first search that includes root itself, so results come in tree order and index 0
        // is the first row's view.
        List<View> out = new ArrayList<View>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /**
     * Texts of all views with the id, in tree order; each match must be a TextView or the cast
     * fails.
     */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<String>();
        for (View v : all(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static View byText(Activity activity, String text) {
        List<View> found = new ArrayList<View>();
        // findViewsWithText takes an ArrayList, so the list is cast through List<?>; matches are
        // views whose text contains the string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, text,
                View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match, or null when no view on the screen has that text.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void confirm() {
        // Assumes the latest dialog is an AlertDialog and presses its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertWeb(Intent intent, String url, String title) {
        // Every web page opens through WebViewActivity, with the URL and title passed as extras;
        // an empty title must match an empty extra.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("intent_extra_url"));
        assertEquals(title, intent.getStringExtra("intent_extra_title"));
    }
}
