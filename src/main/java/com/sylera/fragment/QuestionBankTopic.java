/*
 * Loads the current subject's list of past exam papers from the server. Depending on the response,
 * it either shows a purchase panel with price and banner, or lets each row open that paper in
 * QuestionsActivity. TopicAsyncTask fetches the list and hands it to initAssignment, which fills
 * the views and wires the clicks. Buying runs in a fixed order: ProductOrderAsycnTask creates an
 * order, pay() calls Alipay on a worker thread, mPayHandler reads the result, and
 * PayOrderSucessAsycnTask reports success before the page reloads. CustomerInfo statics carry the
 * goods id, goods type, pay state and reload flags between these steps.
 */
package com.sylera.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.ProductOrderData;
import com.sylera.data.QuestionBankTopicData;
import com.sylera.data.QuestionBankTopicDataInfo;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.PayResult;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.HttpUtil;
import com.sylera.utils.ImageLoader;
import com.sylera.utils.ParseJsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ShowToast", "HandlerLeak" }) public class QuestionBankTopic extends Fragment {

	// These statics (imageLoader, lv_topic, payLayout, lookAnswerClicked) are shared by every
	// instance. The last view that was built wins, and lookAnswerClicked stays set for the whole
	// process.
	private static ImageLoader imageLoader;
	// Message.what codes for mPayHandler; in this class only pay() sends a message, always with
	// SDK_PAY_FLAG.
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	// Paper ids in list order, rebuilt by TopicAdapter.getView and read by position in the item
	// click; it stays null until a row has been drawn.
	private List<Integer> topic_id;
	private List<String> topic_paperTitle;
	public static ListView lv_topic;
	private Intent intent;
	public static LinearLayout payLayout;
	private View view;
	private Context context;
	public static Boolean lookAnswerClicked = false;

	private ProgressDialogLoader loader;
	private TopicAdapter topicAdapter;
	private String customerId;
	private String subjectId;
	private String realOrPayExam;

	// mGoodsId;--商品Id
	// mCustomerId;--用户Id
	// mGoodsType;--商品类型
	// mPayType;--支付方式
	// mCreateSource;--创建来源
	private String mGoodsId;
	private String mCustomerId;
	private String mGoodsType;
	private String mPayType;
	private String mCreateSource;

	// Signed order string from the server, set in ProductOrderAsycnTask.onPostExecute and handed
	// to PayTask by pay().
	private String mPayInfo;
	// Raw Alipay result, written on the pay thread and later posted to the server by
	// PayOrderSucessAsycnTask.
	private String mPaySuccessInfo;
	private String mCourseId;
	private String mPrivateeduId;

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both pay buttons build the order from the goods id and type that initAssignment
			// stored in CustomerInfo, so a load with code "1" must have run first; the dialog
			// shown here is dismissed in ProductOrderAsycnTask.onPostExecute.
			case R.id.btn_pay:
			case R.id.pay_pay_info:
				mGoodsId = CustomerInfo.getGoodsId();
				mCustomerId = CustomerInfo.getCustomerId();
				mGoodsType = CustomerInfo.getGoodsType();
				mPayType = "Alipay";
				mCreateSource = "Android";
				loader.showProgressDialog();
				new ProductOrderAsycnTask().execute();
				break;
			case R.id.look_answer:
				// 点击查看答案以后删除定制栏
				lookAnswerClicked = true;
				payLayout.setVisibility(View.GONE);
				lv_topic.setVisibility(View.VISIBLE);
			default:
				break;
			}

		}

	};

	// 支付宝回调
	@SuppressLint("HandlerLeak") private Handler mPayHandler = new Handler() {

		// Runs each message on the Looper of the thread that created this fragment, so the pay
		// thread never touches views itself.
		public void handleMessage(android.os.Message msg) {
			// The handler first sets the visibility from lookAnswerClicked. Once look_answer has set it
			// to true, every later pay callback keeps the list shown and the pay area hidden.
			if (lookAnswerClicked) {
				lv_topic.setVisibility(View.VISIBLE);
				payLayout.setVisibility(View.GONE);
			} else {
				lv_topic.setVisibility(View.GONE);
				payLayout.setVisibility(View.VISIBLE);
			}
			switch (msg.what) {

			case SDK_PAY_FLAG: {
				// PayResult parses the raw string from PayTask.pay; "9000" leads to the server
				// confirmation, "8000" only notes the pending state, and any other status is shown
				// as a failure with no order reported.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知
				 */
				String resultInfo = payResult.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultInfo, "9000")) {
					new PayOrderSucessAsycnTask().execute();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"为支付结果确认中"
					if (TextUtils.equals(resultInfo, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				if (context != null) {
					Toast.makeText(context, "检查结果为：" + msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	// This fragment keeps the given Context for loaders, toasts, adapters and PayTask. A fragment
	// the system recreates through the no-argument constructor takes its activity instead.
	public QuestionBankTopic() {
	}

	public QuestionBankTopic(Context context) {
		this.context = context;
	}

	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		view = inflater.inflate(
				R.layout.question_bank_topic_pay_fragment_listview, container,
				false);
		lv_topic = (ListView) view.findViewById(R.id.listView_question_bank_topic);// 获取ListView对象

		initDatas();
		return view;
	}

	@Override public void onResume() {

		super.onResume();

		// Any item click sets isLoadTopic, so coming back from a paper or the pay screen reloads
		// once and clears the flag; a purchase also sets productFinishLoad, and if both are set
		// the list loads twice through the same loader.
		if (isLoadTopic) {// 加载TAB标签以后返回到该页面刷新页面;
			setLoadTopic(false);
			initDatas();
		}
		if (CustomerInfo.isProductFinishLoad()) {
			initDatas();
			CustomerInfo.setProductFinishLoad(false);
		}
	}

	public void initDatas() {
		// One loader serves every reload, so a second load (onCreateView, then onResume) replaces
		// its dialog instead of leaving the first one showing for good.
		if (loader == null) {
			loader = new ProgressDialogLoader(context);
		}
		loader.showProgressDialog();
		new TopicAsyncTask().execute();
	}

	@SuppressWarnings("deprecation") private void initAssignment(
			final QuestionBankTopicData topicData) {

		payLayout = (LinearLayout) view
				.findViewById(R.id.layout_question_bank_topic_pay_payment);// 支付的区域

		final ImageView bannerImage = (ImageView) view
				.findViewById(R.id.layout_question_bank_topic_payment);

		// Code "1" means the subject is not bought: the pay panel is shown, isPay becomes "1"
		// (which greys titles in the adapter), and the goods id and type are stored for the order
		// request; any other code hides the panel and marks the subject as paid.
		if (topicData.getCode().equals("1")) {
			CustomerInfo.setIsPay("1");
			payLayout.setVisibility(View.VISIBLE);

			imageLoader = new ImageLoader(new ImageLoader.ImageDownloader() {//下载产品图片

				@Override public Bitmap download(String path, int width,
						int height) {
					return HttpUtil.download(path);
				}
			});
			imageLoader.loadImage(topicData.getEdu().getBannerUrl(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					bannerImage);
			// 科目名称
			TextView pay_name = (TextView) view
					.findViewById(R.id.pay_pay_name);
			TextView day = (TextView) view
					.findViewById(R.id.day);
			day.setText("有效期"+topicData.getEdu().getServiceDay()+"天");
			// 科目的的名称为相应的值
			pay_name.setText(CustomerInfo.getSubjectName() + "历年真题");

			// 支付金额（元）
			TextView pay_money_yuan = (TextView) view
					.findViewById(R.id.pay_section_money_yuan);
			pay_money_yuan.setText("￥" + topicData.getEdu().getPayMoney() + "元");

			// 支付金额换算
			TextView pay_money_xian = (TextView) view
					.findViewById(R.id.pay_section_money_xian);
			// Both strings must hold whole numbers or parseInt throws. Example: payMoney "100" and
			// serviceDay "30" give 3.3333…, which HALF_UP at scale 2 turns into 3.33. A serviceDay
			// of "0" gives Infinity, which new BigDecimal rejects with NumberFormatException.
			double yuan = Integer.parseInt(topicData.getEdu().getPayMoney());
			double serviceDay = Integer
					.parseInt(topicData.getEdu().getServiceDay());
			double perDay = (yuan / serviceDay);// 计算一天多少钱
			BigDecimal bigPerDay = new BigDecimal(perDay);
			double	perDayRounded = bigPerDay
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			pay_money_xian.setText( "(每天只要"+perDayRounded+"元)");

			TextView	payMark = (TextView) view
					.findViewById(R.id.textview_question_bank_topic_pay_payment);
			payMark.setText(topicData.getEdu().getMark());//标记
			
			Button payButton = (Button) view.findViewById(R.id.btn_pay);
			Button pay_pay_info = (Button) view
					.findViewById(R.id.pay_pay_info);

			CustomerInfo.setGoodsId(topicData.getEdu().getId());
			CustomerInfo.setGoodsType(topicData.getEdu().getEduServiceType());

			pay_pay_info.setOnClickListener(onClickListener);
			payButton.setOnClickListener(onClickListener);
			Button look_answer = (Button) view
					.findViewById(R.id.look_answer);
			look_answer.setOnClickListener(onClickListener);

			mPrivateeduId = topicData.getEdu().getId();
		} else {
			payLayout.setVisibility(View.GONE);

			CustomerInfo.setIsPay("0");
		}

		// The list is filled in both cases; whether it is shown is decided only by the look_answer
		// button, the pay handler and the success task.
		topicAdapter = new TopicAdapter(topicData.getList());
		lv_topic.setCacheColorHint(Color.TRANSPARENT);
		lv_topic.setAdapter(topicAdapter);
		lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// topicData is captured when the list is built. After a purchase, the reload (at
				// once on a resumed tab, else from onResume) replaces this listener.
				if (topicData.getCode().equals("1")) {
					// 未购买时点击条目即创建订单并发起支付
					mGoodsId = CustomerInfo.getGoodsId();
					mCustomerId = CustomerInfo.getCustomerId();
					mGoodsType = CustomerInfo.getGoodsType();
					mPayType = "Alipay";
					mCreateSource = "Android";
					loader.showProgressDialog();
					new ProductOrderAsycnTask().execute();
				} else {
					// topic_id holds this position once getView has drawn the row; the paper id
					// and question type 2 travel through CustomerInfo statics, not through the
					// Intent.
					CustomerInfo.setPaperId(topic_id.get(position).toString());
					CustomerInfo.setQuestionsType(2);
					intent = new Intent(context, QuestionsActivity.class);
					startActivity(intent);
					CompositeActivity.setTopic(true);// 这里用来控制判断是否强制刷新

				}

				// 用来控制，加载TAB标签栏是否需要重置页面，true需要，false不需要
				setLoadTopic(true);
			}
		});
	}

	// 历年真题 TabList适配器
	public class TopicAdapter extends BaseAdapter {
		/**
		 * Kept by reference from the parsed response; notifyDataSetChanged redraws these items but
		 * never refetches them.
		 */
		private List<QuestionBankTopicDataInfo> topicDatas;

		public TopicAdapter(List<QuestionBankTopicDataInfo> topicDatas) {

			this.topicDatas = topicDatas;
		}

		@Override public int getCount() {
			return topicDatas.size();
		}

		@Override public Object getItem(int position) {
			return this.topicDatas.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.question_bank_topic_pay_fragment_listview_item,
						null, true);
				mHolder.topic_icon = (ImageView) convertView
						.findViewById(R.id.imageView_topic_pay_ico);
				// The background is set only when a row is first inflated; setImageResource below
				// sets the icon on recycled rows as well.
				mHolder.topic_icon.setBackgroundResource(R.drawable.li);
				mHolder.topic_title = (TextView) convertView
						.findViewById(R.id.textView_question_bank_topic_pay_title);
				mHolder.pay_biaoji = (TextView) convertView
						.findViewById(R.id.textView_question_bank_topic_pay_biaoji);
				mHolder.pay_top_item = (RelativeLayout) convertView
						.findViewById(R.id.pay_top_listview_item);
				mHolder.pay_biaoji.setVisibility(View.GONE);
				convertView.setTag(mHolder);

			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// isPay is read for each row at draw time, so after a purchase sets it to "0",
			// notifyDataSetChanged recolors every visible title.
			if (CustomerInfo.getIsPay().equals("1")) {
				mHolder.topic_title.setTextColor(context.getResources()
						.getColor((R.color.gray5)));// 改变字体颜色

			} else {
				mHolder.topic_title.setTextColor(Color.parseColor("#333333"));

			}

			// Rebuilds both lists from the whole data set on every row draw, so the item click
			// finds an id for every position below the list size; the work grows with rows times
			// draws.
			topic_id = new ArrayList<Integer>();
			topic_paperTitle = new ArrayList<String>();
			for (QuestionBankTopicDataInfo datas : topicDatas) {
				topic_id.add(Integer.valueOf(datas.getId()));
				topic_paperTitle.add(datas.getPaperTitle());
			}

			mHolder.topic_title.setText(topic_paperTitle.get(position));
			mHolder.topic_icon.setImageResource(R.drawable.li);

			return convertView;
		}

		class ViewHolder {
			private RelativeLayout pay_top_item;
			private ImageView topic_icon;
			private TextView topic_title;
			private TextView pay_biaoji;

		}
	}

	/**
	 * 支付宝支付
	 */
	public void pay() {

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the result
		// reaches the UI only through mPayHandler.
		Runnable payRunnable = new Runnable() {

			@Override public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(
						(Activity) com.sylera.fragment.QuestionBankTopic.this.context);
				// 调用支付接口，获取支付结果
				mPaySuccessInfo = alipay.pay(mPayInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = mPaySuccessInfo;
				mPayHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 解析截取来的支付宝数据
	 */
	public static Map<String, String> getQueryMap(String query) {
		// Splits on "&", then on "=", keeping only the part before any second "=": "a=1&b=2" gives
		// {a=1, b=2}. A pair with no "=" throws ArrayIndexOutOfBoundsException, and a repeated
		// name keeps its last value.
		String[] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String param : params) {
			String name = param.split("=")[0];
			String value = param.split("=")[1];
			map.put(name, value);
		}
		return map;
	}

	/**
	 * 获取产品订单
	 */
	private class ProductOrderAsycnTask extends
			AsyncTask<String, Void, ProductOrderData> {
		@Override protected ProductOrderData doInBackground(String... params) {

			// Reads the m* fields that the click handlers assign right before execute, so they
			// must be set before this task starts.
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("goodsId", mGoodsId);
			data.put("customerId", mCustomerId);
			data.put("goodsType", mGoodsType);
			data.put("payType", mPayType);
			data.put("createSource", mCreateSource);

			String result = RequestUrl.sendData(GlobalProperty.getProductOrder,
					data, context);
			ProductOrderData productOrder = null;
			if (result != null) {

				ReturnData returnData = ParseJsonUtils.parseJson(result);
				// A null ReturnData becomes null data for the parser; onPostExecute treats a null
				// order or a null pay info as a network error.
				String resultData = returnData == null ? null : returnData.getData();
				productOrder = FlagRecognitionJsonDataUtils.parseJson(
						resultData, ProductOrderData.class);
			}
			return productOrder;
		}

		@Override protected void onPostExecute(ProductOrderData result) {
			super.onPostExecute(result);
			loader.dismissProgressDialog();// 获取产品订单结束以后关闭加载框
			if (result == null || result.getPayInfo() == null) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				mPayInfo = result.getPayInfo();
				pay();

			}
		}
	}

	public class TopicAsyncTask extends
			AsyncTask<String, Void, QuestionBankTopicData> {

		@Override protected QuestionBankTopicData doInBackground(String... params) {
			// Ids are read from CustomerInfo when the task runs, so each reload uses the subject
			// selected at that moment.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			realOrPayExam = GlobalProperty.realExam;
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			data.put("realOrPayExam", realOrPayExam);
			data.put("product", "ksb");

			String result = RequestUrl.sendData(
					GlobalProperty.getSubjectRealExamInfo, data, context);
			QuestionBankTopicData topicData = null;
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData == null ? null : returnData.getData();
				topicData = FlagRecognitionJsonDataUtils.parseJson(resultData,
						QuestionBankTopicData.class);// 内部调用转型的方法工具类

			}
			return topicData;
		}

		@Override protected void onPostExecute(QuestionBankTopicData result) {
			// 每次分析完TAB数据就会关闭 加载状态弹出框
			loader.dismissProgressDialog();

			// An empty list is reported the same way as a failed request and leaves the previous
			// views unchanged.
			if (result == null || result.getList().size() == 0) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();

			} else {

				initAssignment(result);

			}
		}
	}

	private class PayOrderSucessAsycnTask extends
			AsyncTask<String, Void, ReturnData> {

		@Override protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", mCustomerId);
			data.put("createSource", mPayType);
			data.put("paySuccessInfo", mPaySuccessInfo);

			String result = RequestUrl.sendData(GlobalProperty.payOrderSucess,
					data, context);
			ReturnData returnData = null;
			if (result != null) {

				returnData = ParseJsonUtils.parseJson(result);
			}
			return returnData;
		}

		@Override protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only code 200 counts as confirmed; any other code shows the server message from
				// getM().
				if (result.getC() == 200) {

					// 刷新 历年真题标签页面
					CustomerInfo.setProductFinishLoad(true);
					// Setting isPay to "0" before notifyDataSetChanged is what lets getView switch
					// the titles to the paid color.
					CustomerInfo.setIsPay("0");
					Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();

					lv_topic.setVisibility(View.VISIBLE);
					payLayout.setVisibility(View.GONE);

					topicAdapter.notifyDataSetChanged();

					// A tab that is already resumed again (back from the payment screen, where the
					// activity rebuilt it) gets no onResume for this purchase: it reloads now.
					Fragment shown = ((FragmentActivity) context).getSupportFragmentManager()
							.findFragmentById(R.id.center_layout);
					if (shown instanceof QuestionBankTopic && shown.isResumed()) {
						((QuestionBankTopic) shown).initDatas();
					}

				} else {
					Toast.makeText(context, result.getM(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 用来控制加载TAB标签栏是否需要重置页面，true，重置页面，false不需重置
	 */
	private static boolean isLoadTopic;

	/**
	 * 方法用来控制加载TAB栏目切换，是否重置
	 * @return
	 */
	public static boolean isLoadTopic() {
		// Shared by all instances: set after any item click, and cleared by onResume when it
		// reloads.
		return isLoadTopic;
	}

	public static void setLoadTopic(boolean isLoadTopic) {
		QuestionBankTopic.isLoadTopic = isLoadTopic;
	}
}
