/*
 * Loads the mock exam papers for the current customer and subject, then either lets the user open
 * a paper or buy the paper set through the Alipay SDK. initDatas starts PayAsyncTask, and the
 * result code picks the mode: "1" shows the buy menu and lv_buy, and any other code shows lv_pay,
 * where tapping a paper opens QuestionsActivity. A purchase runs ProductOrderAsycnTask to get the
 * pay string from the server, then pay() on a worker thread, then mPayHandler on the main thread,
 * then PayOrderSucessAsycnTask, which reports the result and switches back to the paper list. The
 * static isLoadPay flag and CustomerInfo's product-finish flag make onResume reload the data.
 */
package com.sylera.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.sylera.data.QuestionBankPayData;
import com.sylera.data.QuestionBankPayDataList;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.PayResult;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ImageLoader;
import com.sylera.utils.ListAdapter;
import com.sylera.utils.ParseJsonUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Class: QuestionBankPay 
 * Description: 在线模考界面 
 *
 */
@SuppressLint("HandlerLeak") 
public class QuestionBankPay extends Fragment {

	private View view;
	private Intent intent;
	/**
	 * Used for inflation, toasts, requests and the pay step. It is set by the one-argument
	 * constructor or taken from getActivity in onCreateView.
	 */
	private Context context;
	private ListView lv_pay;
	private ListView lv_buy;
	private PayAdapter payAdapter;
	private ListAdapter listAdapter;
	private ProgressDialogLoader loader;
	
	ImageView topLayout;
    private LinearLayout menu;
    
	/**
	 * 定义订单信息中的参数
	 */
	private String mGoodsId;
	/**
	 * The order fields from mGoodsId to mCreateSource are filled by the click handlers just before
	 * ProductOrderAsycnTask runs, and that task reads them on its worker thread.
	 * PayOrderSucessAsycnTask reads mCustomerId and mPayType again later.
	 */
	private String mCustomerId;
	private String mGoodsType;            //商品名称
	private String mPayType;              //支付方式
	private String mCreateSource;
	private String mPayInfo;
	private String mPaySuccessInfo;            //支付完成返回的信息
	private String mCourseId;
	
	/**
	 * 商品名称（以List形式存储）
	 */
	private List<String> pay_id;
	/**
	 * Parallel lists indexed by paper position: the id, title and flag of one
	 * QuestionBankPayDataList entry share an index. Both PayAsyncTask.onPostExecute and
	 * PayAdapter.getView rebuild them from the loaded list.
	 */
	private List<String> pay_paperTitle;
	private List<String> pay_flag;
	
	private Button button;
	
	/**
	 * These are static, so the values last read by PayAsyncTask are shared by every instance of
	 * this fragment.
	 */
	private static String customerId;
	private static String subjectId;
	private static String mPrivateeduId;
	private static String realOrPayExam;   //标示是真题还是试做

	//加载类
	private static ImageLoader imageLoader;
	
	/**
	 * The pay step casts the context to Activity, so it must be an Activity. A fragment the system
	 * recreates through the no-argument constructor takes its activity.
	 */
	public QuestionBankPay(){
	}
	
	public QuestionBankPay(Context context){
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
		if (context == null) {
			context = getActivity();
		}
		view = inflater.inflate(R.layout.pay_main, container, false); 
		topLayout = (ImageView) view.findViewById(R.id.layout_question_bank_topic_payment);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		lv_pay = (ListView) view.findViewById(R.id.listView_question_bank_topic);
		lv_buy =(ListView) view.findViewById(R.id.main_lv);
		button = (Button) view.findViewById(R.id.btn_buy);
		
		//异步加载工具
		initDatas();
		
		return view; 
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// isLoadPay is set after a tap in lv_pay, so returning from the opened paper reloads once,
		// and the flag is cleared first. The product flag is set by a successful purchase and is
		// cleared after its reload.
		if(isLoadPay()){
			setLoadPay(false);
			initDatas();
		}
		if(CustomerInfo.isProductFinishLoad()){
			initDatas();
			CustomerInfo.setProductFinishLoad(false);
		}
	}
	
	/**
	 * 异步加载初始化获取数据
	 */
	@SuppressLint("HandlerLeak")
	public void initDatas(){
		// Each call creates a new loader and a new PayAsyncTask. A task from an earlier call is
		// not cancelled.
		loader = new ProgressDialogLoader(context);
		//获取网络数据，执行Task
		new PayAsyncTask().execute();
		
	}
	
	/**
	 * 根据URL获取图片
	 * @param url
	 * @return
	 */
	public static Bitmap getHttpBitmap(String url) {
 		// Returns null when the URL is malformed, the connection fails or the stream does not
 		// decode. Every exception is caught and printed, and the connection is disconnected on
 		// every path.
 		URL myFileURL;
 		Bitmap bitmap = null;
 		HttpURLConnection conn = null;
 		try {
 			myFileURL = new URL(url);
 			// 获得连接
 			conn = (HttpURLConnection) myFileURL
 					.openConnection();
 			// 设置超时时间为6000毫秒
 			conn.setConnectTimeout(6000);
 			// 连接设置获得数据流
 			conn.setDoInput(true);
 			// 不使用缓存
 			conn.setUseCaches(false);
 			// 得到数据流
 			InputStream is = conn.getInputStream();
 			// The inner finally closes the stream even when decoding throws, and the outer catch
 			// then handles that exception.
 			try {
 				// 解析得到图片
 				bitmap = BitmapFactory.decodeStream(is);
 			} finally {
 				// 关闭数据流
 				is.close();
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			if (conn != null) {
 				conn.disconnect();
 			}
 		}

 		return bitmap;
 	}
	
	/**
	 * pay
	 */
	public void pay(){
		// The result string goes back through mPayHandler, which was created on the main thread
		// with the fragment. That way the toasts and the follow-up task run there, not on the
		// worker thread.
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				PayTask alipay = new PayTask((Activity)context);
				//订单传参数不是拼接出来的，而是从服务器端请求获取的  
				String paySuccessInfo =  alipay.pay(mPayInfo);
				// Stored before the message is sent, so PayOrderSucessAsycnTask can pass the raw
				// SDK result back to the server.
				mPaySuccessInfo = paySuccessInfo;
				
				Message msg =  new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = paySuccessInfo;
				mPayHandler.sendMessage(msg);
			}
		};
		
		//超时阻塞，使用子线程	
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    @SuppressLint("HandlerLeak")
	private Handler mPayHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the SDK result string, and only resultStatus is used. On
                    // 9000, PayOrderSucessAsycnTask reads mCustomerId, mPayType and
                    // mPaySuccessInfo from the fields set earlier in the flow.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	new PayOrderSucessAsycnTask().execute();
                    } else if(TextUtils.equals(resultStatus, "8000")){
                    	// 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                    	Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
                        .show();
                    } else{
                    	// 其他值就可以判断为支付失败
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };
    
    /**
     * Static flag shared by every instance. It is set true when a paper is tapped in lv_pay and
     * consumed by onResume.
     */
    public static boolean isLoadPay() {
		return isLoadPay;
	}

	public static void setLoadPay(boolean isLoadPay) {
		QuestionBankPay.isLoadPay = isLoadPay;
	}
	
	
	private static boolean isLoadPay = false;
	
	
	/**
     * 在线模考，模考科目详细
     * 
     * */
    public class PayAsyncTask extends AsyncTask<String,Void,QuestionBankPayData>{

    	@Override
    	protected QuestionBankPayData doInBackground(String... arg0) {
    		// These are read on the background thread each time the task runs, so a change of
    		// customer or subject in CustomerInfo applies from the next initDatas.
    		customerId=CustomerInfo.getCustomerId();
    		subjectId=CustomerInfo.getSubjectId();
    		realOrPayExam=GlobalProperty.payExam;
    		//请求参数
            Map<String,Object> map = new HashMap<>();
            map.put("customerId", customerId);
            map.put("subjectId", subjectId);
            map.put("realOrPayExam", realOrPayExam);
            map.put("product", "ksb");
            //获取服务器返回的JSON数据
    		String  jsonData = RequestUrl.sendData(GlobalProperty.getSubjectPayExamInfo, map, context);
    		//解析JSON
    		QuestionBankPayData payData = null;
            // The response is unwrapped twice: ParseJsonUtils reads the envelope, and its data
            // string is parsed into QuestionBankPayData. A null response skips parsing and returns
            // null, which onPostExecute reports as a network error.
            if (jsonData != null) {
    			ReturnData returnData = ParseJsonUtils.parseJson(jsonData);
    		    jsonData = returnData == null ? null : returnData.getData();
    		    payData = FlagRecognitionJsonDataUtils.parseJson(jsonData, QuestionBankPayData.class);
    		}
    		
    		return payData;
    	}
        
    	@Override
		protected void onPostExecute(final QuestionBankPayData payData) {
      	  // An empty paper list is treated the same as a failed request.
      	  if(payData !=null && (payData.getList().size() != 0)){
	    	   // In buy mode the edu id and service type are stored in CustomerInfo as the goods
	    	   // to order, and the menu replaces lv_pay. The button, any lv_buy row and any lv_pay
	    	   // row all start the same order with the same fields.
	    	   if(payData.getCode().equals("1")){
	    	    	CustomerInfo.setGoodsIdPay(payData.getEdu().getId());
	    	    	CustomerInfo.setGoodsNamePay(payData.getEdu().getEduServiceType());
					CustomerInfo.setIsPay_top("1");
					menu.setVisibility(View.VISIBLE);
					lv_pay.setVisibility(View.GONE);
					button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							mGoodsId =  CustomerInfo.getGoodsIdPay();
							mCustomerId = CustomerInfo.getCustomerId();
							mGoodsType = CustomerInfo.getGoodsNamePay();
							mPayType = "Alipay";
							mCreateSource = "Android";
							loader.showProgressDialog();
							new ProductOrderAsycnTask().execute();
						}
					});
	    	    	
					pay_id = new ArrayList<>();
					pay_paperTitle = new ArrayList<>();
					pay_flag = new ArrayList<>();
					for (QuestionBankPayDataList datas : payData.getList()) {
						pay_id.add(datas.getId());
						pay_paperTitle.add(datas.getPaperTitle());
						pay_flag.add(datas.getFlag());
					}
					View headView = LayoutInflater.from(context).inflate(
							R.layout.layout_list_head, null);
					TextView textView = (TextView) headView.findViewById(R.id.pay_name);
					textView.setText("2015年"+CustomerInfo.getSubjectName()+"押题密卷");
					// Only the first successful load adds the header; a reload keeps that one.
					if (lv_buy.getHeaderViewsCount() == 0) {
						lv_buy.addHeaderView(headView);
					}
					
					// ListAdapter gets the titles and ids built just above. The lv_buy click
					// handler ignores position, because every row orders the same goods.
					listAdapter = new ListAdapter(context, pay_paperTitle,pay_id);
					lv_buy.setAdapter(listAdapter);
					
					lv_buy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							mGoodsId =  CustomerInfo.getGoodsIdPay();
							mCustomerId = CustomerInfo.getCustomerId();
							mGoodsType = CustomerInfo.getGoodsNamePay();
							mPayType = "Alipay";
							mCreateSource = "Android";
							loader.showProgressDialog();
							new ProductOrderAsycnTask().execute();
						}
						
					});
	    	    }else{
	    	    	menu.setVisibility(View.GONE);
	    			lv_pay.setVisibility(View.VISIBLE);
	    			CustomerInfo.setIsPay_top("0");
	    	    }
	  
		    	// lv_pay is filled in both modes. In buy mode it stays hidden until a purchase
		    	// succeeds and makes it visible.
		    	payAdapter = new PayAdapter(payData.getList());
		        lv_pay.setCacheColorHint(Color.TRANSPARENT);
		        lv_pay.setAdapter(payAdapter);
		        lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		    			// payData is the final parameter captured by this listener, so the mode
		    			// checked here comes from the load that set the listener.
		    			if(payData.getCode().equals("1")){
		    				mGoodsId =  CustomerInfo.getGoodsIdPay();
		    				mCustomerId = CustomerInfo.getCustomerId();
		    				mGoodsType = CustomerInfo.getGoodsNamePay();
		    				mPayType = "Alipay";
		    				mCreateSource = "Android";
		    				loader.showProgressDialog();
		    				new ProductOrderAsycnTask().execute();
		    			}else{
		    				// In this mode pay_id was last rebuilt by PayAdapter.getView from the
		    				// same list, so position indexes the tapped paper. Question type 4 is
		    				// stored before QuestionsActivity starts.
		    				CustomerInfo.setPaperId(pay_id.get(position).toString());
		        			CustomerInfo.setQuestionsType(4);
		        			intent=new Intent(context,QuestionsActivity.class);
		        			startActivity(intent);
		        			// 设置模考从商品页面进来的
		        			CompositeActivity.setPay(true);
		    			}
		    			// Set on every tap in either mode, so the next onResume reloads the data.
		    			setLoadPay(true);
		    		}
		            
		        });
	        
      	  }else{
      		Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
      	  }

      }
    }
    
    /**
     * Adapter over the loaded paper list for lv_pay. It draws each row with the same icon and the
     * paper's title.
     */
    public class PayAdapter extends BaseAdapter{
    	private List<QuestionBankPayDataList> dataInfos;
    	
    	public PayAdapter(List<QuestionBankPayDataList> dataInfos){
    		this.dataInfos = dataInfos;
    	}

       
		@Override
		public int getCount() {
			return dataInfos.size();
		}
	
		@Override
		public Object getItem(int position) {
			return dataInfos.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
	    
	class ViewHolder {
		private ImageView pay_icon;
		private TextView pay_title;
		private TextView pay_biaoji;
		private RelativeLayout pay_top_item;
		
	}
	    	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
				
		PayAdapter.ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.question_bank_topic_pay_fragment_listview_item,
					null, true);
			mHolder.pay_icon = (ImageView) convertView.findViewById(R.id.imageView_topic_pay_ico);
			mHolder.pay_icon.setBackgroundResource(R.drawable.ya);
			mHolder.pay_title = (TextView) convertView.findViewById(R.id.textView_question_bank_topic_pay_title);
			mHolder.pay_biaoji = (TextView) convertView.findViewById(R.id.textView_question_bank_topic_pay_biaoji);
			mHolder.pay_top_item = (RelativeLayout) convertView.findViewById(R.id.pay_top_listview_item);
			
			mHolder.pay_biaoji.setVisibility(View.GONE);
			// The title colour depends on CustomerInfo's isPay_top when the row is inflated: gray5
			// for any value other than "0", dark grey for "0". It is set only here, not when a row
			// is reused.
			if(!CustomerInfo.getIsPay_top().equals("0")){
				mHolder.pay_title.setTextColor(getResources().getColor(R.color.gray5));
			}else{
				mHolder.pay_title.setTextColor(Color.parseColor("#333333"));
				
			}
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Every call rebuilds the fragment's three parallel lists from dataInfos. The lv_pay click
		// handler reads paper ids from those lists.
		pay_id = new ArrayList<>();
		pay_paperTitle = new ArrayList<>();
		pay_flag = new ArrayList<>();
		for (QuestionBankPayDataList datas : dataInfos) {
			pay_id.add(datas.getId());
			pay_paperTitle.add(datas.getPaperTitle());
			pay_flag.add(datas.getFlag());
			
		}
		mHolder.pay_icon.setImageResource(R.drawable.ya);
		mHolder.pay_title.setText(pay_paperTitle.get(position));
		
		return convertView;
	}
	    	
	}
    
    /**
     * Creates the order on the server from the m-fields set by the click handler and returns the
     * pay string for the SDK. A null response or a missing payInfo ends in the network-error
     * toast, and no payment starts.
     */
    private class ProductOrderAsycnTask extends AsyncTask<String,Void,ProductOrderData>{

		@Override
		protected ProductOrderData doInBackground(String... params) {
			//请求参数
            Map<String,Object> map = new HashMap<>();
            map.put("goodsId", mGoodsId);
            map.put("customerId", mCustomerId);
            map.put("goodsType", mGoodsType);
            map.put("payType", mPayType);
            map.put("createSource", mCreateSource);
            //获取服务器返回的JSON数据
    		String  jsonData = RequestUrl.sendData(GlobalProperty.getProductOrder, map, context);
    		//解析JSON
    		ProductOrderData orderData = null;
            if (jsonData != null) {
    			ReturnData  returnData = ParseJsonUtils.parseJson(jsonData);
    			jsonData = returnData == null ? null : returnData.getData();
    			orderData= FlagRecognitionJsonDataUtils.parseJson(jsonData, ProductOrderData.class);
    		}
    		
    		return orderData;
		}
		
		@Override
		protected void onPostExecute(ProductOrderData productOrderData) {
			super.onPostExecute(productOrderData);
			// The dialog opened by the click handler is dismissed whether the order succeeded or
			// not.
			loader.dismissProgressDialog();
			if(productOrderData != null && productOrderData.getPayInfo() != null){
				mPayInfo = productOrderData.getPayInfo();
				pay();//重要，开始支付
			}else{
				Toast.makeText(context,"网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
    
    /**
     * 支付完成后渠道服务器异步增加订单完成接口
     *
     */
    private class PayOrderSucessAsycnTask extends AsyncTask<String,Void,ReturnData>{
    	
		@Override
		protected ReturnData doInBackground(String... params) {
			//请求参数
            Map<String,Object> map = new HashMap<>();
            // createSource here carries mPayType, which the click handlers set to "Alipay".
            map.put("customerId", mCustomerId);
            map.put("createSource", mPayType);      //管道类型
            map.put("paySuccessInfo", mPaySuccessInfo);
            //获取服务器返回的JSON数据
    		String  jsonData = RequestUrl.sendData(GlobalProperty.payOrderSucess, map, context);
    		//解析JSON
    		ReturnData returnData = null;
            if (jsonData != null) {
    			returnData = ParseJsonUtils.parseJson(jsonData);
    		}
    		
    		return returnData;
		}
		
		@Override
		protected void onPostExecute(ReturnData returnData) {
			super.onPostExecute(returnData);
			if(returnData != null){
				// Only c == 200 counts as success. Any other code shows the server's message from
				// getM.
				if (returnData.getC() == 200){
					
					//刷新购物车
					CustomerInfo.setProductFinishLoad(true);
					// The product-finish flag makes a QuestionBankPay reload in its next onResume.
					// isPay_top "0" makes rows inflated from now on use the dark grey title
					// colour.
					CustomerInfo.setIsPay_top("0");
					Toast.makeText(context,"购买成功", Toast.LENGTH_SHORT).show();
					menu.setVisibility(View.GONE);
					lv_pay.setVisibility(View.VISIBLE);
			    	payAdapter.notifyDataSetChanged();
			    	// A tab that is already resumed again (back from the payment screen, where the
			    	// activity rebuilt it) gets no onResume for this purchase: it reloads now.
			    	Fragment shown = ((FragmentActivity) context).getSupportFragmentManager()
			    			.findFragmentById(R.id.center_layout);
			    	// The fragment shown in center_layout may be an instance other than this one,
			    	// so it is found by container id before initDatas is called on it. The cast
			    	// requires context to be a FragmentActivity.
			    	if (shown instanceof QuestionBankPay && shown.isResumed()) {
			    		((QuestionBankPay) shown).initDatas();
			    	}
				}else{
					Toast.makeText(context, returnData.getM(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
    
}
