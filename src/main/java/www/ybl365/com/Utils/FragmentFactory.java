/*
 * Maps an order tab index to a newly built order list fragment.
 */
package www.ybl365.com.Utils;

import android.support.v4.app.Fragment;

import www.ybl365.com.fragment.FragOrderBack;
import www.ybl365.com.fragment.FragWaitPAyOrder;
import www.ybl365.com.fragment.FrageOrderAll;

public class FragmentFactory {
    private static final int ORDERALL =0;
    private static final int ORDERWAIT =1;
    private static final int ORDERBACK =2;
    /**
     * Every call builds a new fragment; 0, 1 and 2 select FrageOrderAll, FragWaitPAyOrder and
     * FragOrderBack, and any other index returns null, which callers must handle.
     */
    public static Fragment getFragment(int index){
        Fragment fragment = null;
        switch (index) {
            case ORDERALL:
                fragment = new FrageOrderAll();
                break;
            case  ORDERWAIT:
                fragment =new FragWaitPAyOrder();
                break;
            case  ORDERBACK:
                fragment =new FragOrderBack();
                break;
        }
        return fragment;
    }
}
