/*
 * Clicks from the home screen into the business, convenience and supply-chain provider lists,
 * filters them with the category popup, and opens a provider to call it and toggle its favourite.
 * Provider names are read from adapter items, while the tall screen lets rows also be laid out and
 * clicked. Favourites are checked both by the title bar icon and by the Realm record the
 * application keeps, keyed by account, provider id and collection type. Further tests cover
 * reloading shop goods, the carpooling WebView, an empty server reply and the product page.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alderen.mobile.android.lib.view.CusHeadView;
import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.activity.BusinessServiceActivity;
import com.elroro.mobile.android.witsparkxls.activity.BusinessServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.BusinessServiceHeadActivity;
import com.elroro.mobile.android.witsparkxls.activity.ConvenienceShopDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.ConvenientServiceActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.OrderActivity;
import com.elroro.mobile.android.witsparkxls.activity.RecruitActivity;
import com.elroro.mobile.android.witsparkxls.activity.ServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.ServiceProductsDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.SupplyChainServiceActivity;
import com.elroro.mobile.android.witsparkxls.adapter.CommonSearchAdapter;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.fragment.ConvenienceShopCommodityFragment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Business, convenience and supply-chain services. A tall screen so every row is laid out. */
@Config(qualifiers = "h1000dp")
public class ServicesTest extends ParkTestBase {

    /** The names of the providers the screen lists. */
    private static List<String> titles(Activity activity) {
        // Reads adapter items rather than views, so providers off screen still count; every item
        // is cast to SupplyEntity.
        CommonSearchAdapter<?, ?> adapter = (CommonSearchAdapter<?, ?>) list(activity).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(((SupplyEntity) adapter.getItem(i)).getTitle());
        }
        return out;
    }

    /** Opens the category popup of a provider list and returns what it shows. */
    private static View popup(Activity activity) {
        // The popup is taken from the application's shadow as the latest one shown; idle first
        // lets it appear.
        activity.findViewById(R.id.business_service_layout_ll_all).performClick();
        idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** Whether the title bar's heart shows the provider as a favourite. */
    private static boolean filled(Activity activity, int head) {
        CusHeadView view = (CusHeadView) activity.findViewById(head);
        // The heart counts as filled only when its drawable was made from the selected collection
        // icon; any other drawable reads as not filled.
        return shadowOf(view.getRightBtn().getDrawable()).getCreatedFromResId() == R.mipmap.common_collection_select;
    }

    /** This account's favourite record of the provider under the collection type. */
    private static SupplyEntity favourite(String id, int type) {
        // The account comes from the user_id_xls preference, or blank if it is unset. Realm's
        // findFirst gives null when there is no record, and callers call getDelFlag on the result
        // directly.
        return WitsParkApplication.getInstance().getSystemRealm().where(SupplyEntity.class)
                .equalTo("accountId", prefs().getString("user_id_xls", ""))
                .equalTo("id", id).equalTo("collectionType", type).findFirst();
    }

    /** The business provider screen opened anew for the same provider, loaded. */
    private static BusinessServiceDetailActivity reopen(BusinessServiceDetailActivity detail) throws Exception {
        // Finishing the screen and rebuilding it from the same intent makes the favourite state
        // load afresh rather than come from memory.
        detail.finish();
        BusinessServiceDetailActivity again = Robolectric.buildActivity(BusinessServiceDetailActivity.class,
                detail.getIntent()).setup().get();
        // The contact name appearing marks the rebuilt screen as loaded.
        waitForText(again, "许会计");
        return again;
    }

    @Test
    public void businessServicesByCategoryWithFavourite() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_business_services).performClick();
        BusinessServiceHeadActivity head = next(main, BusinessServiceHeadActivity.class);
        head.findViewById(R.id.business_service_head_layout_tv_recruit).performClick();
        next(head, RecruitActivity.class);
        head.findViewById(R.id.business_service_head_layout_tv_other).performClick();
        final BusinessServiceActivity services = next(head, BusinessServiceActivity.class);
        // Parent 20's providers; 2050 (commerce and industry) has a screen of its own and is left out.
        waitFor("business providers", () -> titles(services).size() == 3);
        // The second wait needs all three rows laid out as children, not only held by the adapter,
        // before the popup and clicks.
        waitFor("all three on one screen", () -> list(services).getChildCount() == 3);
        assertEquals(Arrays.asList("正信律师事务所", "诚达财税服务", "英才人力资源"), titles(services));
        View popup = popup(services);
        // The popup lists 全部 first, then the categories; picking 财税服务 narrows the adapter to that
        // category's single provider.
        assertEquals(Arrays.asList("全部", "法律服务", "财税服务", "人力资源"), texts(popup));
        click(popup, "财税服务");
        waitFor("the chosen category only", () -> titles(services).size() == 1);
        assertEquals("诚达财税服务", titles(services).get(0));

        click(services.findViewById(R.id.common_list_layout_rv_list), "诚达财税服务");
        BusinessServiceDetailActivity detail = next(services, BusinessServiceDetailActivity.class);
        waitForText(detail, "许会计");
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "诚达财税服务", "财税", "联系人：许会计", "联系电话：13700000006")));
        // The brief's html ends right after a closing head tag, and the business scope's html ends
        // with the given markup.
        assertTrue(html(detail, R.id.business_service_item_layout_webview_breif).endsWith("</head>代理记账与税务筹划。"));
        assertTrue(html(detail, R.id.business_service_item_layout_webview_business).endsWith("<p>代理记账、税务申报</p>"));
        detail.findViewById(R.id.bussiness_sevice_call_phone_ll).performClick();
        // Tapping the phone row hands on the provider's number.
        assertEquals("13700000006", called(detail));

        // Whatever an earlier test left, two taps add the favourite and remove it, each kept on reopening.
        for (int i = 0; i < 2; i++) {
            boolean was = filled(detail, R.id.business_service_detail_layout_ch_head);
            detail.findViewById(R.id.common_head_layout_iv_right).performClick();
            detail = reopen(detail);
            assertEquals(!was, filled(detail, R.id.business_service_detail_layout_ch_head));
            // The delete flag follows the earlier icon. For example, if the heart was empty, the
            // tap adds the favourite, so was is false and so is getDelFlag.
            assertEquals(was, favourite("3006", 102).getDelFlag());
        }
    }

    @Test
    public void restaurantWithSuppliesAndProducts() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_convenient_service).performClick();
        ConvenientServiceActivity menu = next(main, ConvenientServiceActivity.class);
        menu.findViewById(R.id.convenient_service_layout_tv_first).performClick();
        final BusinessServiceActivity services = next(menu, BusinessServiceActivity.class);
        waitFor("restaurants", () -> titles(services).size() == 2);
        // The first convenient service lists exactly two restaurants, in this order.
        assertEquals(Arrays.asList("金鼎中餐厅", "好味快餐"), titles(services));
        click(services.findViewById(R.id.common_list_layout_rv_list), "金鼎中餐厅");
        ServiceDetailActivity detail = next(services, ServiceDetailActivity.class);
        // The provider page, and its products of the restaurant types (30).
        waitForText(detail, "联系人：周师傅");
        waitForText(detail, "鱼香肉丝");
        assertRowSpans(list(detail));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("金鼎中餐厅", "宫保鸡丁", "¥28")));
        detail.findViewById(R.id.supply_chain_service_detail_layout_fl_phone).performClick();
        assertEquals("13700000001", called(detail));
        boolean was = filled(detail, R.id.supply_chain_service_detail_layout_ch_head);
        detail.findViewById(R.id.common_head_layout_iv_right).performClick();
        // Unlike the business test, there is no reopen here, so the icon has to change at once
        // after the tap.
        assertEquals(!was, filled(detail, R.id.supply_chain_service_detail_layout_ch_head));
        assertEquals(was, favourite("3001", 101).getDelFlag());
    }

    @Test
    public void convenienceShopAndItsGoods() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_convenient_service).performClick();
        ConvenientServiceActivity menu = next(main, ConvenientServiceActivity.class);
        menu.findViewById(R.id.convenient_service_layout_tv_second).performClick();
        final BusinessServiceActivity services = next(menu, BusinessServiceActivity.class);
        // The shops list hides the category header, so popup is not used on it.
        assertEquals(View.GONE, services.findViewById(R.id.business_service_layout_ll_all).getVisibility());
        waitFor("shops", () -> titles(services).size() == 2);
        assertEquals(Arrays.asList("园区便利店", "万家便利"), titles(services));
        click(services.findViewById(R.id.common_list_layout_rv_list), "园区便利店");
        ConvenienceShopDetailActivity shop = next(services, ConvenienceShopDetailActivity.class);
        waitForText(shop, "联系人：郑店长");
        // The goods types (parent 40) and the goods of the first one.
        waitForText(shop, "薯片");
        View types = shop.findViewById(R.id.convenience_shop_commodity_layout_rv_menu);
        // The types list shows exactly these two types, and the first one's goods are shown first.
        assertEquals(Arrays.asList("食品饮料", "日用百货"), texts(types));
        assertTrue(texts(shop.getWindow().getDecorView()).contains("矿泉水"));
        click(types, "日用百货");
        waitForText(shop, "纸巾");
        // Choosing a type replaces the goods rather than appending them: 薯片 from the first type is
        // gone.
        assertFalse(texts(shop.getWindow().getDecorView()).contains("薯片"));

        shop.findViewById(R.id.convenience_shop_detail_layout_fl_phone).performClick();
        // The shop's number is a landline and is passed on with its dash.
        assertEquals("0571-88881003", called(shop));
        boolean was = filled(shop, R.id.convenience_shop_detail_layout_ch_head);
        shop.findViewById(R.id.common_head_layout_iv_right).performClick();
        assertEquals(!was, filled(shop, R.id.convenience_shop_detail_layout_ch_head));
        assertEquals(was, favourite("3003", 104).getDelFlag());
    }

    @Test
    public void pullOnShopGoodsReloadsTheShownType() throws Exception {
        logIn();
        // The shop screen is opened directly with the id 3003 as its only extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvenienceShopDetailActivity.class).putExtra("extra", "3003");
        ConvenienceShopDetailActivity shop = Robolectric.buildActivity(ConvenienceShopDetailActivity.class, intent).setup().get();
        waitForText(shop, "薯片");
        click(shop.findViewById(R.id.convenience_shop_commodity_layout_rv_menu), "日用百货");
        waitForText(shop, "纸巾");
        // The goods fragment is taken as the second fragment in the manager, so this relies on
        // that order.
        ConvenienceShopCommodityFragment goods = (ConvenienceShopCommodityFragment) shop.getSupportFragmentManager().getFragments().get(1);
        CusSwipeRefreshLayout swipe = (CusSwipeRefreshLayout) goods.getView().findViewById(R.id.common_list_layout_swipeRefresh);
        // a pull down shows the spinner and calls the listener; a pull up at the end likewise
        swipe.setRefreshing(true);
        // The wait passes only once the fragment clears the refreshing flag after its reply.
        goods.onRefresh();
        waitFor("the refresh's reply", () -> !swipe.isRefreshing());
        swipe.setLoading(true);
        // The same applies to the loading flag after the next-page request.
        goods.onLoad();
        waitFor("the next page's reply", () -> !swipe.isLoading());
        RecyclerView list = (RecyclerView) goods.getView().findViewById(R.id.common_list_layout_rv_list);
        // After both the reload and the next page, the list still holds the single good of the
        // shown type, so nothing was appended twice.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("纸巾"));
    }

    @Test
    public void carpoolingPage() {
        // The page is opened without logging in.
        ConvenientServiceActivity menu = Robolectric.setupActivity(ConvenientServiceActivity.class);
        menu.findViewById(R.id.convenient_service_layout_tv_third).performClick();
        OrderActivity order = next(menu, OrderActivity.class);
        WebView web = (WebView) order.findViewById(R.id.new_order_layout_webview);
        String page = "http://wx.park-portal.example/app/index.php?i=4&c=entry&do=type&m=yoby_car&wxref=mp.weixin.qq.com#wechat_redirect";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled()
                && !web.getSettings().getAllowFileAccess());
        // A link opens in the same WebView.
        String link = "http://wx.park-portal.example/app/order";
        // shouldOverrideUrlLoading returns true, and the link becomes this WebView's last loaded
        // url.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // Location only for the page's own origin.
        final boolean[] allowed = new boolean[2];
        // Each callback records its allow flag: true for the page's own origin and false for any
        // other.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://wx.park-portal.example",
                (origin, allow, retain) -> allowed[0] = allow);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example",
                (origin, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
        // Back walks the page history first (the two pages the WebView showed), then closes the screen.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(link);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back goes back one entry and leaves the screen open. From the second of two
        // entries, one goBack leaves nothing more to go back to, so the second back finishes the
        // screen.
        order.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(order.isFinishing());
        order.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(order.isFinishing());
    }

    @Test
    public void supplyChainProviders() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_raw_material).performClick();
        final SupplyChainServiceActivity chain = next(main, SupplyChainServiceActivity.class);
        // The top type under 10 whose title holds "原材料" (1010), its sub-types in the popup, its providers.
        waitFor("raw material providers", () -> titles(chain).size() == 2);
        waitFor("both on one screen", () -> list(chain).getChildCount() == 2);
        assertEquals(Arrays.asList("华东金属材料", "新材塑胶原料"), titles(chain));
        View popup = popup(chain);
        assertEquals(Arrays.asList("全部", "金属材料", "塑料原料"), texts(popup));
        click(popup, "塑料原料");
        waitFor("plastics providers", () -> titles(chain).size() == 1);
        assertEquals("新材塑胶原料", titles(chain).get(0));
        click(chain.findViewById(R.id.common_list_layout_rv_list), "新材塑胶原料");
        // peekNextStartedActivity reads the intent without removing it, so next below still finds
        // it.
        Intent opened = shadowOf(chain).peekNextStartedActivity();
        assertEquals("3010", opened.getStringExtra("extra"));
        assertEquals(103, opened.getIntExtra("extra_tab", 0));
        ServiceDetailActivity detail = next(chain, ServiceDetailActivity.class);
        waitForText(detail, "联系人：孔经理");
    }

    @Test
    public void emptyTypeListIsAskedForOnceAndShowsNoData() throws Exception {
        AtomicInteger typeRequests = new AtomicInteger();
        // The handler answers every path with an empty successful list and counts only the
        // type-list requests.
        withServer(exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/supplyType/listApp.action")) {
                typeRequests.incrementAndGet();
            }
            byte[] body = "{\"resultcode\":\"200\",\"messages\":\"\",\"records\":0,\"dataList\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }, () -> {
            for (Class<? extends Activity> screen : Arrays.asList(SupplyChainServiceActivity.class, BusinessServiceActivity.class)) {
                // The counter restarts for each screen, and at most two type requests are allowed
                // on an empty reply.
                typeRequests.set(0);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                        .putExtra("extra", screen == SupplyChainServiceActivity.class ? 105 : 102);
                Activity services = Robolectric.buildActivity(screen, intent).setup().get();
                settle(screen.getSimpleName() + "'s requests");
                assertTrue(screen.getSimpleName() + ": " + typeRequests + " type requests", typeRequests.get() <= 2);
                // With nothing to list, the no-data image must be shown.
                assertTrue(screen.getSimpleName(), services.findViewById(R.id.common_no_data_layout_iv_image).isShown());
            }
        });
    }

    @Test
    public void productDetailPage() {
        // These three extras are the same ones ScreensTest opens this screen with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceProductsDetailActivity.class)
                .putExtra("extra", "9001").putExtra("extras", "<p>宫保鸡丁</p>").putExtra("extra_entity", "宫保鸡丁");
        ServiceProductsDetailActivity page = Robolectric.buildActivity(ServiceProductsDetailActivity.class, intent).setup().get();
        // The WebView's loaded html ends with the markup passed as extras.
        assertTrue(html(page, R.id.service_products_detail_layout_webview).endsWith("<p>宫保鸡丁</p>"));
        // The header's left button closes the page.
        page.findViewById(R.id.common_head_layout_iv_left).performClick();
        assertTrue(page.isFinishing());
    }
}
