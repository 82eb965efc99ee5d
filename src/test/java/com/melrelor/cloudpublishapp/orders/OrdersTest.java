/*
 * Drives the orders tab, the order detail screen and a goods item's order list against
 * CloudPlatformServer's seeded data. Screens are built with Robolectric, and the tests wait until
 * their lists or pictures load. Taps are made through clicks or CloudScreenTest.tap. The intents
 * the screens start are checked, then some of them are opened in turn. One test inserts a row on
 * the server and posts "orderUpdate" on RxBus to check that the list reloads. Another stops the
 * server to check what is shown when loading fails.
 */
package com.melrelor.cloudpublishapp.orders;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.GoodsDetailActivity;
import com.melrelor.cloudpublishapp.activity.GoodsOrderActivity;
import com.melrelor.cloudpublishapp.activity.OrderDetailActivity;
import com.melrelor.cloudpublishapp.activity.PicturePreviewActivity;
import com.melrelor.cloudpublishapp.bean.goods.Goods;
import com.melrelor.cloudpublishapp.bean.goods.order.Order;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.fragment.OrderListFragment;
import com.melrelor.cloudpublishapp.fragment.TaoPingFragment;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.GoodsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The orders tab, an order's detail, and a goods item with its buyers' orders, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest extends CloudScreenTest {

    @Test
    public void ordersTabListsEachStateReloadsOnOrderUpdateAndOpensTheOrder() throws Exception {
        // A bare FragmentActivity hosts the tab so the fragment can be tested on its own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaoPingFragment tab = new TaoPingFragment();
        // commitNow attaches the fragment at once, so getView() on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ViewPager pager = tab.getView().findViewById(R.id.vp_taoping);
        // Page 0 is every order and page 1 the orders under review; the seed data gives 3 and 1.
        RecyclerView all = list(pager, 0), inReview = list(pager, 1);
        waitFor(() -> count(all) == 3 && count(inReview) == 1);
        assertEquals("审核中", text(inReview.getLayoutManager().findViewByPosition(0), R.id.tv_order_list_status));

        // A new order in state 0 is inserted on the server, so only a reload can show it.
        server.insert("orders", row("ID", 604, "ownerID", 1, "goodsid", 501, "state", 0, "orderNO", "TP604", "totalMoney", 80.0));
        RxBus.getInstance().post("orderUpdate");
        // Posting "orderUpdate" must make the review list fetch again and grow from 1 to 2.
        waitFor(() -> count(inReview) == 2);

        View first = all.getLayoutManager().findViewByPosition(0);
        // The row's cover must have an image before the click is made.
        waitFor(() -> shown(first.findViewById(R.id.sdv_goods_list)));
        click(first.findViewById(R.id.mrl_goods_list_item));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The first row carries order 601, passed to the detail screen as the "order" parcelable.
        assertEquals(601L, ((Order) opened.getParcelableExtra("order")).getID().longValue());
    }

    @Test
    public void orderDetailShowsTheOrderAndPreviewsItsImages() throws Exception {
        // Only the id is passed, so the screen must load order 602 itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", 602L);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        RecyclerView goods = detail.findViewById(R.id.rv_order_detail);
        waitFor(() -> count(goods) == 1);
        assertEquals("审核中", text(detail, R.id.tv_order_detail_state));
        // The spacing between the buyer's name and phone is part of the expected text.
        assertEquals("李四      13900000001", text(detail, R.id.tv_order_detail_buyer));
        assertEquals("￥450.00", text(detail, R.id.tv_order_detail_totalprice));
        assertEquals("9折", text(detail, R.id.tv_order_detail_discount));
        // Only the day count (4) and the area are fixed; the dates are matched by ".*".
        assertTrue(text(detail, R.id.tv_order_detail_playdate).matches("播放日期:.*,共4天\n投播区域:整屏"));

        waitFor(() -> shown(detail.findViewById(R.id.sdv_order_detail_orderimg)));
        click(detail.findViewById(R.id.sdv_order_detail_orderimg));
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The image URL is the swallow base URL followed by the order's relative path
        // "show/p1.png".
        assertEquals(Collections.singletonList(AppConfig.ServerConfig.getSwallowUrl() + "show/p1.png"), preview.getStringArrayListExtra("imgs"));
    }

    @Test
    public void goodsOrdersOpenTheTappedOrderAndTheGoodsDetail() throws Exception {
        // The goods are fetched through the API, so the screen gets the same object the app would
        // pass it.
        Goods goods = ApiClient.create(GoodsApi.class).getSaleGoods().toBlocking().first().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsOrderActivity.class).putExtra("goods", goods);
        Activity screen = Robolectric.buildActivity(GoodsOrderActivity.class, intent).setup().get();
        RecyclerView orders = screen.findViewById(R.id.rv_goods_order);
        // count returns -1 until an adapter is set, so the wait cannot pass on an empty list
        // early.
        waitFor(() -> orders.getAdapter() != null && count(orders) == 3);
        // At least two rows must be laid out, because tap(orders, 1) needs the second row's view.
        waitFor(() -> orders.getChildCount() >= 2);
        waitFor(() -> shown(screen.findViewById(R.id.sdv_goods_list))); // the first of its two covers

        // This list takes taps through a touch listener, so a real touch is sent instead of a
        // click.
        tap(orders, 1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, opened).setup().get();
        waitFor(() -> text(detail, R.id.tv_order_detail_state).length() > 0);
        // The row shows the number with a prefix and the detail screen shows it bare, so they are
        // compared after adding the prefix.
        assertEquals(text(orders.getLayoutManager().findViewByPosition(1), R.id.tv_goodsorder_orderno),
                "订单编号:" + text(detail, R.id.tv_order_detail_orderno));

        click(screen.findViewById(R.id.mrl_goods_list_item));
        Intent goodsIntent = shadowOf(screen).getNextStartedActivity();
        Activity goodsDetail = Robolectric.buildActivity(GoodsDetailActivity.class, goodsIntent).setup().get();
        waitFor(() -> text(goodsDetail, R.id.tv_goods_detail_desc).equals("一号门店大厅两块屏"));
        assertEquals("大厅广告位", text(goodsDetail, R.id.tv_goods_detail_name));
        // two cover images, paged with a copy at each end
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) goodsDetail.findViewById(R.id.banner_goods_detail)).getChildAt(0);
        // Two covers plus one copy at each end give 4 pages.
        assertEquals(4, banner.getAdapter().getCount());
    }

    @Test
    public void goodsWithoutOrdersShowsTheEmptyStatePicture() throws Exception {
        Goods goods = ApiClient.create(GoodsApi.class).getSaleGoods().toBlocking().first().get(0);
        // Id 599 has no orders on the server, which triggers the empty state.
        goods.setId(599L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsOrderActivity.class).putExtra("goods", goods);
        Activity screen = Robolectric.buildActivity(GoodsOrderActivity.class, intent).setup().get();
        // Child 1 of loadingLayout is the info panel: child 0 the picture, child 1 the message.
        ViewGroup info = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.loadingLayout)).getChildAt(1);
        waitFor(() -> info.isShown() && shown(info.getChildAt(0)));
        assertEquals("该商品没有任何订单", ((android.widget.TextView) info.getChildAt(1)).getText().toString());
    }

    @Test
    public void aFailedLoadShowsWhyInsteadOfTheSpinner() throws Exception {
        Goods goods = ApiClient.create(GoodsApi.class).getSaleGoods().toBlocking().first().get(0);
        // The goods were fetched first; with the server stopped, both screens' own loads fail.
        server.stop();
        Activity screen = Robolectric.buildActivity(GoodsOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsOrderActivity.class).putExtra("goods", goods)).setup().get();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OrderListFragment()).commitNow();
        // Both the goods orders screen and OrderListFragment must replace the spinner with the
        // same failure message.
        for (ViewGroup loading : new ViewGroup[] {screen.findViewById(R.id.loadingLayout), host.findViewById(R.id.loadingLayout)}) {
            waitFor(() -> loading.getChildAt(1).isShown());
            assertEquals("请求失败", ((android.widget.TextView) ((ViewGroup) loading.getChildAt(1)).getChildAt(1)).getText().toString());
        }
    }

    private static boolean shown(View picture) {
        // True once Fresco's hierarchy has a final image set, meaning the picture finished
        // loading.
        return ((SimpleDraweeView) picture).getHierarchy().hasImage();
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // getItem returns the page's fragment, and the list is looked up inside its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv_order_list);
    }

    private static int count(RecyclerView list) {
        // Returns -1 while no adapter is set, which keeps that case apart from an empty list's 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
