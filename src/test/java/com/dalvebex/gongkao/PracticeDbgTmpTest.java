package com.dalvebex.gongkao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticeDbgTmpTest {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + (v.isShown() ? "" : " HIDDEN") + (v.isLayoutRequested() ? " LREQ" : "") + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void dbg() {
        AppRobot.loginNewUser();
        MainActivity main = (MainActivity) AppRobot.launch();
        ExpandableListView tree = PracticeRobot.tree(main);
        PracticeRobot.openPoint(main, "常识判断");
        System.out.println("=== after 常识判断");
        dump(tree, "");
        PracticeRobot.openPoint(main, "法律常识");
        System.out.println("=== after 法律常识");
        dump(tree, "");
    }
}
