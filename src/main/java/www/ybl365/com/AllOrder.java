/*
 * Hosts the order-management screen, with three pages in a ViewPager under a radio group of three
 * tabs. The starting page comes from the intent's "index" extra, 0 by default, which AssetManager
 * sets to 0, 1 or 2. Swiping calls setTabState to check the matching tab, and checking a tab moves
 * the pager, so the two listeners keep tab and page in step. The back button opens AssetManager
 * and finishes this activity.
 */
package www.ybl365.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import www.ybl365.com.Utils.FragmentFactory;
import www.ybl365.com.fragment.FragOrderBack;
import www.ybl365.com.fragment.FragWaitPAyOrder;
import www.ybl365.com.fragment.FrageOrderAll;

/**个人----订单管理**/
public class AllOrder extends FragmentActivity {
	
	private ViewPager pager;
	private List<Fragment> fragments;
	private MyPagerAdapter adapter;
	private RadioGroup group;
	private RadioButton button0,button1,button2;
	
	private LinearLayout btn_down;
	private TextView tetil;
	
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_orders);
		
		btn_down = (LinearLayout) findViewById(R.id.btn_down);
		tetil = (TextView) findViewById(R.id.tetil);
		tetil.setText(R.string.orders_manager);
		
		btn_down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AllOrder.this,AssetManager.class);
				startActivity(intent);
				finish();
			}
		});
		
		index  = getIntent().getIntExtra("index", 0);
		
		// The adapter must exist before initView attaches it to the pager, and the pager must be
		// found before setCurrentItem can select the starting page.
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		initView();
		pager.setCurrentItem(index);
	}

	/** 初始化控件 **/
	private void initView() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new FrageOrderAll());
		fragments.add(new FragWaitPAyOrder());
		fragments.add(new FragOrderBack());
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		group = (RadioGroup) findViewById(R.id.top_radiogroup);
		button0 = (RadioButton) findViewById(R.id.order_all);
		button1= (RadioButton) findViewById(R.id.order_execute);
		button2 = (RadioButton) findViewById(R.id.order_over);
		
		/**
		 * ViewPager滑动状态的监听
		 **/
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// The parameter shadows the index field; the field keeps the value from the intent.
			public void onPageSelected(int index) {
				setTabState(index);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		/**
		 * 按钮选中状态的监听,切换pager页
		 **/
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// A tab check moves the pager, which fires onPageSelected and re-checks the same
			// button, so the two listeners settle on one page without further changes.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids map to pages 0, 1 and 2. This mapping must agree with setTabState and
				// getCount.
				switch (checkedId) {
				case R.id.order_all:
					pager.setCurrentItem(0);
					break;
				case R.id.order_execute:
					pager.setCurrentItem(1);
					break;
				case R.id.order_over:
					pager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/** 根据不同的pager页,切换按钮得状态 **/
	private void setTabState(int index) {
		// All three are cleared first so only one ends up checked; an index outside 0 to 2 leaves
		// none checked.
		button0.setChecked(false);
		button1.setChecked(false);
		button2.setChecked(false);
		switch (index) {
		case 0:
			button0.setChecked(true);
			break;
		case 1:
			button1.setChecked(true);
			break;
		case 2:
			button2.setChecked(true);
			break;
		default:
			break;
		}
	}

	/** PagerFragment的适配器 **/
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Each position's page is obtained from FragmentFactory at the moment the adapter asks
			// for it.
			return FragmentFactory.getFragment(position);
		}
		@Override
		public int getCount() {
			// Fixed at three to match the three tabs; the tab switch and setTabState both assume
			// positions 0 to 2.
			return 3;
		}
	}

}
