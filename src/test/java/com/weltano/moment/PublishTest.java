package com.weltano.moment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Main.Circle.Activity.PublishCircleActivity4;
import com.weltano.moment.Main.Circle.Fragment.CommonCircleFragment;
import com.weltano.moment.Main.Circle.Fragment.HomeCircleFragment01;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.View.NineGridTestLayout;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppTestBase {

    private MainActivity openCircle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_circle);
        return main;
    }

    private static CommonCircleFragment feed(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeCircleFragment01) {
                for (Fragment f : page.getChildFragmentManager().getFragments()) {
                    if (f instanceof CommonCircleFragment) {
                        return (CommonCircleFragment) f;
                    }
                }
            }
        }
        throw new AssertionError("no feed");
    }

    private static ListView feedList(MainActivity main) {
        return ((PullToRefreshSwipeListView) feed(main).getView().findViewById(R.id.circle_share_list_view)).getRefreshableView();
    }

    /** From the circle page's "+" to the publish form */
    private PublishCircleActivity4 openPublish(MainActivity main) {
        click(main, R.id.circle_add_share);
        Intent next = nextStarted(main);
        assertEquals(PublishCircleActivity4.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PublishCircleActivity4.class, next).setup().get();
    }

    /** Picks pictures through the grid's "+" and the picker */
    private static void pickPictures(PublishCircleActivity4 form, String... paths) {
        PublishTestSupport.grantStorageAndCamera();
        RecyclerView grid = form.findViewById(R.id.recycler);
        PublishTestSupport.tapCell(grid, grid.getAdapter().getItemCount() - 1);
        PublishTestSupport.clickInPopup(R.id.choose_pic);
        PublishTestSupport.answerPicker(form, paths);
    }

    @Test
    public void publishTextWithTwoPicturesShowsAtTheTopOfTheFeed() throws Exception {
        String me = PublishTestSupport.signedIn(server, "发布者", true, "0");
        MainActivity main = openCircle();
        PublishCircleActivity4 form = openPublish(main);
        type(form, R.id.circle_share_content, "今天的两张图");
        pickPictures(form, PublishTestSupport.devicePicture(0xffff0000), PublishTestSupport.devicePicture(0xff00ff00));
        RecyclerView grid = form.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());

        click(form, R.id.publish_circle_submit);
        waitFor(form::isFinishing);
        assertEquals("发布成功", lastMessage());

        JSONObject post = CircleTestSupport.call(server, me, "moment/share/getMoment/v4/" + CircleTestSupport.latestMid(server, me), new JSONObject()).getJSONObject("data");
        String[] pics = post.getString("pic").split(";");
        String[] scaled = post.getString("scalePic").split(";");
        assertEquals(2, pics.length);
        assertEquals(2, scaled.length);
        for (String url : pics) {
            assertNotNull("uploaded " + url, server.file(url));
        }
        // the feed, refreshed, shows it first with both pictures
        final ListView list = feedList(main);
        PullToRefreshSwipeListView ptr = (PullToRefreshSwipeListView) feed(main).getView().findViewById(R.id.circle_share_list_view);
        CircleTestSupport.pullDown(ptr);
        waitFor(() -> CircleTestSupport.dataCount(list) > 0
                && "今天的两张图".equals(CircleTestSupport.text(CircleTestSupport.rows(list).get(0), R.id.circle_share_content)));
        View top = CircleTestSupport.rows(list).get(0);
        NineGridTestLayout nine = top.findViewById(R.id.circle_share_nine_grid_layout);
        assertEquals(2, nine.getChildCount());
    }
}
