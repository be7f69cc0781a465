/*
 * Lets the user pick a region from a server list, then loads the matching subject data before
 * opening MainActivity. The city list is fetched in the background with the stored category id and
 * handed to cityHandler, which fills the parallel name and id lists the adapter reads. Tapping a
 * row records the choice. The OK button then chains three background tasks: update the customer's
 * city, fetch all subjects and take the first as current, and fetch that subject's question types
 * and store them in CustomerInfo. Each step starts only when the previous one succeeds, and a
 * failure shows a network error.
 */
package com.sylera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.CityData;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.QuestionBankScrollData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CityDataJsonDataUtils;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CityActivity extends Activity {
	/**
	 * Set by tapping a row and null until then; the OK button refuses to go on while either cityId
	 * or cityName is null.
	 */
	private String cityId;
	private String cityName;
	private ListView list_city;
	private CityAdapter cityAdapter;
	private ImageButton img_back;
	private Button btn_OK;
	private ImageView lastCheckedOption;
	/**
	 * Hold the entry named "国家公务员" from the server list, so the handler can insert it at the front
	 * after its loop.
	 */
	private String id;
	private String name;
	private Map<String, Object> data;
	private List<String> cityNames;
	private List<String> cityIds;
	private Handler cityHandler;
	private Message message;
	/**
	 * Created only when OK is pressed with a selection, just before UpdateCityDataAsyncTask runs,
	 * because that task's onPostExecute posts to it.
	 */
	private Handler updateCityHandler;
	private Message updateCityMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_layout);
		CrashApplication.addActivity(this);

		Toast.makeText(getApplicationContext(), "该项目需要先选择地区，", Toast.LENGTH_SHORT).show();

		initView();
		// initView must run first, because initDatas sets the adapter and the item click listener
		// on list_city.
		initDatas();

	}

	private void initDatas() {
		cityNames = new LinkedList<String>();
		cityIds = new LinkedList<String>();
		// Runs on the main thread. A null obj means the fetch failed or returned no cities.
		cityHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					List<CityData> result = (List<CityData>) msg.obj;
					for (CityData cityData : result) {
						// “国家公务员”单独取出，放到列表首位
						if (cityData.getName().equals("国家公务员")) {
							name = cityData.getName();
							id = cityData.getId();
						} else {
							cityNames.add(cityData.getName());
							cityIds.add(cityData.getId());
						}
					}

					// cityNames and cityIds are changed in the same places so one position gives a
					// matching name and id.
					if (name != null && id != null) {
						cityNames.add(0, name);
						cityIds.add(0, id);
					}

					cityAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}

			}
		};

		cityAdapter = new CityAdapter();
		list_city.setAdapter(cityAdapter);

		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped position so getView shows the check mark only on this row;
				// notifyDataSetInvalidated makes the list redraw its rows.
				cityAdapter.setSelectedPosition(position);
				cityAdapter.notifyDataSetInvalidated();

				cityName = cityNames.get(position);
				cityId = cityIds.get(position);
			}
		});

		// Started last, after the handler and adapter exist, since its result is delivered through
		// cityHandler.
		new CitysDataAsyncTask().execute();
	}

	// 获取城市列表
	public class CitysDataAsyncTask extends AsyncTask<Object, Object, List<CityData>> {

		@Override
		protected List<CityData> doInBackground(Object... params) {
			// Posts the current category id to the city list endpoint. A null response yields a
			// null list; otherwise the response is parsed into a ReturnData, whose data part
			// becomes the CityData list.
			Map<String, Object> data = new HashMap<String, Object>();

			String categoryId = CustomerInfo.getCategoryId();

			data.put("categoryId", categoryId);

			String result = RequestUrl.sendData(GlobalProperty.cityList, data, CityActivity.this);
			List<CityData> list = null;
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				list = CityDataJsonDataUtils.parseJson(returnData.getData());
			}

			return list;

		}

		@Override
		protected void onPostExecute(List<CityData> result) {
			// Null and empty results are both passed on as a null obj, so the handler treats an
			// empty city list as a network error.
			if (result != null && result.size() > 0) {
				message = cityHandler.obtainMessage();
				message.obj = result;
				cityHandler.sendMessage(message);
			} else {
				message = cityHandler.obtainMessage();
				message.obj = null;
				cityHandler.sendMessage(message);
			}
		};
	}

	// 获取科目的题型数据
	public class ScrollExamQuestionTypeAsyncTask extends AsyncTask<String, Void, QuestionBankScrollData> {

		@Override
		protected QuestionBankScrollData doInBackground(String... params) {
			// Sends the current subject id, which SubjectsDataAsyncTask sets just before starting
			// this task.
			Map<String, Object> data = new HashMap<String, Object>();

			data.put("subjectId", CustomerInfo.getSubjectId());
			String result = RequestUrl.sendData(GlobalProperty.examQuestionType, data, CityActivity.this);
			if (result != null) {

				return FlagRecognitionJsonDataUtils.parseJson(result,
						QuestionBankScrollData.class);
			}
			return null;

		}

		@Override
		protected void onPostExecute(QuestionBankScrollData result) {
			super.onPostExecute(result);
			// On success the question bank data is stored globally and this screen is replaced by
			// MainActivity. On failure the user stays here and sees a toast.
			if (result != null) {
				CustomerInfo.setQuestionBankScrollData(result);
				Intent intent = new Intent(CityActivity.this, MainActivity.class);
				startActivity(intent);
				finish();

			} else {
				Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

		}
	}

	// 获取全部科目，取第一个作为当前科目
	public class SubjectsDataAsyncTask extends AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			String customerId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("categoryId", categoryId);
			data.put("typeId", CustomerInfo.typeId);
			// No request is made unless both the customer and category ids are known; otherwise
			// the task returns null and the network error toast appears.
			if (customerId != null && categoryId != null) {
				String result = RequestUrl.sendData(GlobalProperty.allSubjectInformation, data, CityActivity.this);
				if (result != null) {

					ReturnData returnData = ParseJsonUtils.parseJson(result);
					return FirstScreenJsonDataUtils.parseJson(returnData.getData());
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {

				// Only the first subject in the returned list becomes current, and then its
				// question types are fetched.
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
				CustomerInfo.setSubjectName(result.get(0).getSubjectName());
				new ScrollExamQuestionTypeAsyncTask().execute();

			} else {
				Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

		}
	}

	// 更新用户所选城市
	public class UpdateCityDataAsyncTask extends AsyncTask<Object, Object, ReturnData> {

		@Override
		protected ReturnData doInBackground(Object... params) {
			Map<String, Object> data = new HashMap<String, Object>();

			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("cityId", cityId);
			// Both the customer id and the chosen city id are required; without either, no request
			// is sent and the task yields null.
			if (CustomerInfo.getCustomerId() != null && cityId != null) {

				String result = RequestUrl.sendData(GlobalProperty.cityUpdate, data, CityActivity.this);
				if (result != null) {

					return ParseJsonUtils.parseJson(result);

				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			// A parsed response passes its code c to the handler. A missing response is sent as
			// 400, which the handler turns into the network error dialog.
			if (result != null) {
				updateCityMessage = updateCityHandler.obtainMessage();
				updateCityMessage.obj = result.getC();
				updateCityHandler.sendMessage(updateCityMessage);
			} else {
				updateCityMessage = updateCityHandler.obtainMessage();
				updateCityMessage.obj = 400;
				updateCityHandler.sendMessage(updateCityMessage);
			}

		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@SuppressLint("HandlerLeak")
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			// 确定
			case R.id.btn_city_ok:
				// Requires a tapped row; otherwise a dialog asks the user to choose a city first.
				if (cityName != null && cityId != null) {
					// Created before the task starts, because its onPostExecute sends the result
					// here. Code 200 moves on to loading subjects, 400 shows a network dialog, and
					// any other code does nothing.
					updateCityHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							int c = (Integer) msg.obj;
							if (c == 200) {
								new SubjectsDataAsyncTask().execute();
							} else if (c == 400) {
								new NoContentDialog(CityActivity.this).showDialog("网络异常");
							}
						}
					};

					new UpdateCityDataAsyncTask().execute();
				} else {
					new NoContentDialog(CityActivity.this).showDialog("请先选择城市");
				}
				break;
			// 返回
			case R.id.imageButton_city_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		img_back = (ImageButton) findViewById(R.id.imageButton_city_back);
		btn_OK = (Button) findViewById(R.id.btn_city_ok);
		list_city = (ListView) findViewById(R.id.lv_city);

		// The back button shares this listener and closes the screen, as the back key does.
		img_back.setOnClickListener(listener);
		btn_OK.setOnClickListener(listener);

	}

	public class CityAdapter extends BaseAdapter {
		/**
		 * -1 means no row is selected, so no check mark shows until the user taps a row.
		 */
		private int selectedPosition = -1;

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			// Size follows cityNames, which cityHandler fills after the list fetch; until then the
			// list shows no rows.
			return cityNames.size();
		}

		@Override
		public Object getItem(int position) {
			return cityNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.city_listview_item, null, true);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) view.findViewById(R.id.city_name);
			viewHolder.iv_check = (ImageView) view.findViewById(R.id.cityTrue);
			view.setTag(viewHolder);
			// Only the selected row shows its check mark. INVISIBLE keeps the icon's space in the
			// other rows.
			if (selectedPosition == position) {
				viewHolder.iv_check.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_check.setVisibility(View.INVISIBLE);
			}

			viewHolder.tv_city.setText(cityNames.get(position));

			return view;
		}

		class ViewHolder {
			TextView tv_city;
			ImageView iv_check;
		}

	}

}
