/*
 * Shows a shopping cart with one base course, whose price is read from a layout text, and three
 * fixed modules whose id strings double as their prices. The running total RMB and the checked-row
 * count numChooise are shared by the activity's onClick and the adapter's row listeners, and each
 * change rewrites the total label. Select-all rebuilds the adapter in mode 0 (all rows checked,
 * total recomputed while binding) or mode 1 (rows cleared, total reset to the base price or zero).
 * initViews must run before initDatas, which needs the list view.
 */
package com.sylera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.CityData;
import com.sylera.utils.CrashApplication;

import java.util.ArrayList;
import java.util.List;

/** 我的购物车 **/
public class MyCarActivity extends Activity implements View.OnClickListener {

	private ListView noshopping; // 清单
	private CheckBox chooiseAll; // 全选所有未购买课程
	private CheckBox chooise; // 选中未购买课程
	private Button buy_all; // 购买选中课程
	private Adapter adapter;
	private TextView tv_all_monery; // 全选所有课程总价
	private ImageButton buy; // 购物车
	private TextView tv_monery;// 课程价格

	/**
	 * Running total in whole yuan. It starts as the base price, so a base of 10 first shows
	 * "合计：￥10元".
	 */
	private int RMB = 0;
	/**
	 * Number of checked module rows; equal to list_c.size() means every module is checked.
	 */
	private int numChooise;// 选中未购买的个数
	private Boolean flag = false;// 判断是否改变复选框状态为true

	/**
	 * initDatas replaces this list, and every adapter reads the current field.
	 */
	List<CityData> list_c = new ArrayList<CityData>();// 课程名称集合，课程id集合

	/**
	 * 空的构造函数
	 * */
	public MyCarActivity() {
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_car_layout);
		CrashApplication.addActivity(this);
		initViews();
		initDatas();
		initClick();
	}

	/**
	 * 设置点击事件
	 * */
	private void initClick() {
		buy.setOnClickListener(this);
		buy_all.setOnClickListener(this);
		chooise.setOnClickListener(this);
		chooiseAll.setOnClickListener(this);
	}

	/**
	 * 声明所有控件
	 * */
	private void initViews() {
		noshopping = (ListView) findViewById(R.id.my_noshopping);

		// The header is added before any adapter is set, which older ListView versions require.
		View noshoppingV = LayoutInflater.from(MyCarActivity.this).inflate(R.layout.header_layout, null, false);
		((TextView) noshoppingV.findViewById(R.id.text)).setText("未购买的模块还有:");
		noshopping.addHeaderView(noshoppingV);

		buy = (ImageButton) findViewById(R.id.imageButton_buy);
		tv_all_monery = (TextView) findViewById(R.id.all_monery);
		buy_all = (Button) findViewById(R.id.btn_buy_all);
		chooiseAll = (CheckBox) findViewById(R.id.buy_all);
		chooise = (CheckBox) findViewById(R.id.buy_name);
		tv_monery = (TextView) findViewById(R.id.RMB_Y);
		// Parses the base price from the layout text; non-numeric text makes Integer.parseInt
		// throw.
		RMB = Integer.parseInt(tv_monery.getText().toString());

		tv_all_monery.setText("合计：￥" + RMB + "元");
	}

	/**
	 * 点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Adds or removes the base price. With base 10 and all three modules checked (total 132),
		// checking the base gives 142 and also checks select-all. setChecked does not call
		// OnClickListener, so that does not loop back here.
		case R.id.buy_name:// 点击选中课程
			// 判断选中还是取消状态
			if (chooise.isChecked()) {
				RMB += Integer.parseInt(tv_monery.getText().toString());
				if (numChooise == list_c.size()) {
					chooiseAll.setChecked(true);
				}
			} else {
				RMB -= Integer.parseInt(tv_monery.getText().toString());
				chooiseAll.setChecked(false);
			}
			tv_all_monery.setText("合计：￥" + RMB + "元");
			break;
		case R.id.imageButton_buy:// 点击购物车返回
			finish();
			break;
		case R.id.buy_all:// 点击全选未购买课程
			// The count is kept before resetting, because the rebuilt adapter recomputes both
			// counters while it binds rows. If select-all is cleared while not every row was
			// checked, the rows stay as they are and the counters stay at zero.
			int chosenBefore = numChooise;
			numChooise = 0;
			RMB = 0;
			if (chooiseAll.isChecked()) {
				chooise.setChecked(true);
				adapter = new Adapter(0);
				noshopping.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else if (chosenBefore == list_c.size()) {// 判断复选框是否全为true，如果是改变全选复选框状态
				chooise.setChecked(false);
				adapter = new Adapter(1);
				noshopping.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			// Shows the reset value at once; in mode 0 the rows bind later and getView overwrites
			// this label.
			tv_all_monery.setText("合计：￥" + RMB + "元");
			break;
		}
	}

	/**
	 * 填充未购买课程数据
	 */
	private void initDatas() {
		// Ids 16, 88 and 28 also serve as prices, so all three together add 132.
		CityData p = new CityData();
		list_c = new ArrayList<CityData>();

		p = new CityData();
		p.setName("視頻模塊");
		p.setId("16");
		list_c.add(p);

		p = new CityData();
		p.setName("模塊");
		p.setId("88");
		list_c.add(p);

		p = new CityData();
		p.setName("塊");
		p.setId("28");
		list_c.add(p);

		// The first adapter uses mode 1, so every row starts unchecked.
		adapter = new Adapter(1);
		noshopping.setAdapter(adapter);
	}

	/**
	 * 未选课程集合类
	 * */
	public class Adapter extends BaseAdapter {
		/**
		 * 0 binds rows checked and 1 binds them unchecked.
		 */
		private int checkMode;

		/**
		 * 带参数的构造函数
		 * */
		public Adapter(int checkMode) {
			super();
			this.checkMode = checkMode;
		}

		@Override
		public int getCount() {
			return list_c.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list_c.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1,final ViewGroup arg2) {
			// A new row view is inflated on every call, so each bind gets its own fresh checkbox
			// and listeners.
			View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mycar_listview_item, null, true);
			final CheckBox c = (CheckBox) v.findViewById(R.id.buy_name);
			TextView r = (TextView) v.findViewById(R.id.RMB_Y);
			// checkMode 0 shows every row checked. Position 0 restarts the total from the base price,
			// and later rows add to it. With a base of 10, the total is 10+16+88+28 = 142. The
			// total is right only when rows are bound in order from position 0.
			if (checkMode == 0) {
				// Checked before the change listener is attached below, so this does not add the
				// price a second time.
				c.setChecked(true);
				if (position == 0) {
					RMB = Integer.parseInt(tv_monery.getText().toString())+ Integer.parseInt(list_c.get(position).getId());
				} else {
					RMB += Integer.parseInt(list_c.get(position).getId());
				}
				numChooise = position + 1;
				tv_all_monery.setText("合计：￥" + RMB + "元");
			} else {
				// Every bind in mode 1 resets the count and puts the total back to the base price
				// when the base is checked, or 0 otherwise.
				numChooise = 0;
				if (chooise.isChecked()) {
					RMB = Integer.parseInt(tv_monery.getText().toString());
				} else {
					RMB = 0;
				}
				c.setChecked(false);
				tv_all_monery.setText("合计：￥" + RMB + "元");
			}
			c.setText(list_c.get(position).getName());
			// The id is shown as the row's price.
			r.setText(list_c.get(position).getId());

			// A tap anywhere on the row flips the checkbox, which fires the change listener below.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (c.isChecked()) {// 如果选中
						c.setChecked(false);
					} else {
						c.setChecked(true);
					}
				}
			});

			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// With the base at 10 and no rows checked, checking the "88" row gives RMB 98
					// and numChooise 1. Unchecking it reverses both.
					if (isChecked) {
						RMB += Integer.parseInt(list_c.get(position).getId());

						numChooise += 1;
						tv_all_monery.setText("合计：￥" + RMB + "元");
					} else {
						numChooise = numChooise - 1;
						RMB = RMB - Integer.parseInt(list_c.get(position).getId());
						tv_all_monery.setText("合计：￥" + RMB + "元");
					}
					// Select-all is checked only when every module row and the base course are
					// checked.
					if (numChooise == list_c.size() && chooise.isChecked()) {
						chooiseAll.setChecked(true);
					} else {
						chooiseAll.setChecked(false);
					}
				}
			});
			return v;
		}
	}
}
