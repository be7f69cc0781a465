/*
 * Shows the signed-in customer's marked questions as an expandable tree of chapters and sections,
 * and starts a follow-up request when a row is tapped. Each time the screen resumes with a network
 * connection, initDatas clears the list and runs FlagRecognitionAsyncTask. That task posts the
 * customer and subject ids, parses the reply, and on the main thread shows an empty or error panel
 * or hands the data to initFlagAssignment. That method flattens the nested marklist into
 * parent-linked entries with recursiveFlagData and binds them to FlagRecognitionAdapter. The
 * customerId and subjectId fields are filled by the background load and read later by row clicks.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.FlagRecognitionData;
import com.sylera.data.FlagRecognitionDataMarklist;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.FlagAnalysisAsyncTask;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.tree.bean.Node;
import com.sylera.tree.bean.TreeListViewAdapter;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlagRecognitionActivity extends Activity{

	private ListView lv_flag;//标记的ListView
	
	/**
	 * Flat list fed to the tree adapter; each entry carries its own local id and the local id of
	 * its parent, with 0 for top-level entries.
	 */
	private List<FlagRecognitionDataMarklist> mFlagDatas;
	
	private ImageView img_nowork;
	private TextView tv_nodata;
	private TextView tv_title;//标题textView
	
	/**
	 * Set on the background thread in doInBackground and read by the row click handler to build
	 * the follow-up request.
	 */
	private String customerId;
	private String subjectId;
	
	private ImageButton im_errorRecognition_back;//返回键
	private LinearLayout no_network;
	
	/**
	 * Created in initDatas, so it stays null until the first resume that finds a network
	 * connection.
	 */
	private ProgressDialogLoader loader;
	/**
	 * Static, so it is shared by every instance: it is cleared at the start of every load and set
	 * to true just before a row click starts FlagAnalysisAsyncTask.
	 */
	public static boolean isFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_flag_recognition_layout);
		CrashApplication.addActivity(this);
		//初始化控件
		initviews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, so coming back to this screen reloads the marks; when
		// offline the list is hidden and nothing is requested.
		if(!NetworkInfoUtils.checkNetState(this)){
			tv_nodata.setText("暂无网络连接");
			img_nowork.setBackgroundDrawable(getResources().getDrawable(R.drawable.unonline));
			no_network.setVisibility(View.VISIBLE);
			lv_flag.setVisibility(View.GONE);
		}else{
			no_network.setVisibility(View.GONE);
			lv_flag.setVisibility(View.VISIBLE);
			//初始化数据
			initDatas();
			//初始化点击事件
			initClick();		
		}
	}
	
	//初始化控件
	private void initviews() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		img_nowork = (ImageView) findViewById(R.id.img_noWork);
		tv_title = (TextView) findViewById(R.id.textView_exercise_title);
		lv_flag = (ListView) findViewById(R.id.listView_errorRecognition_parent);
		no_network = (LinearLayout) findViewById(R.id.no_network);
		im_errorRecognition_back = (ImageButton) findViewById(R.id.imageButton_errorRecognition_back);
	}

	//初始化数据
	private void initDatas() {
		setFlag(false);
		tv_title.setText("我的标记");
		loader = new ProgressDialogLoader(this);
		mFlagDatas = new ArrayList<FlagRecognitionDataMarklist>();
		//开启线程请求数据
		loader.showProgressDialog();
		// The URL arrives as params[0]; the task writes its result back into this activity in
		// onPostExecute, on the main thread.
		new FlagRecognitionAsyncTask().execute(GlobalProperty.markExam);
	}
	
	//初始化点击
	private void initClick() {
		//返回键点击
		im_errorRecognition_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//返回
				finish();
			}
		});
	}
	
	//数据的初始化赋值
	public void initFlagAssignment(FlagRecognitionData flagRecognitionData){
		try {
			// Appends to mFlagDatas, which initDatas replaces with a new list on each resume, so
			// entries do not pile up across visits. Top-level items start at id 1 with parent 0,
			// the root marker.
			recursiveFlagData(mFlagDatas, 1, 0, flagRecognitionData.getMarklist());

			// Expand level 0 shows only top-level entries at first; the constructor declares the
			// reflection exceptions caught below.
			FlagRecognitionAdapter<FlagRecognitionDataMarklist> mAdapter = new FlagRecognitionAdapter<FlagRecognitionDataMarklist>(lv_flag, FlagRecognitionActivity.this, mFlagDatas, 0);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

				@Override
				public void onClick(Node node, int position) {
					if (node.isLeaf()) {}
				}
			});

			// A transparent cache color hint keeps the list background from turning a solid color
			// while scrolling.
			lv_flag.setCacheColorHint(Color.TRANSPARENT);
			lv_flag.setAdapter(mAdapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 添加节点
	 * @param mDatas
	 * @param _id本地的Id
	 * @param _pId父节点Id
	 * @param list子对象
	 */
	public void recursiveFlagData(List<FlagRecognitionDataMarklist> mDatas,int _id,int _pId,List<FlagRecognitionDataMarklist> list){        
		// Siblings get consecutive ids starting at _id, and each child list starts at _id*1001
		// with the current item as parent. Example: top-level items get 1, 2, 3; children of item
		// 1 get 1001, 1002; children of item 2 start at 2002; children of 1001 start at 1002001.
		for (FlagRecognitionDataMarklist data : list) {
			// Copies only the listed fields into a new entry; the child list is not copied,
			// because each child becomes its own entry.
			mDatas.add(new FlagRecognitionDataMarklist(_id, _pId, data.getChapterId(), data.getPid(), data.getChapterName(), data.getSize(), data.getBool(),data.getIsLeaf()));
			// A null or empty child list ends the recursion for this item.
			if(data.getSubExamQuestions() != null && data.getSubExamQuestions().size()>0){
				recursiveFlagData(mDatas, _id+_id*1000, _id, data.getSubExamQuestions());//递归子对象
			}
			// Incremented after the recursion, so the next sibling's id and its child range both
			// follow from the current item's id.
			_id++;//不同层中的id也不能相同
		}
	}

	//Listview适配器
	public class FlagRecognitionAdapter<T> extends TreeListViewAdapter<FlagRecognitionDataMarklist>{

		public FlagRecognitionAdapter(ListView mTree, Context context, List<FlagRecognitionDataMarklist> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
			super(mTree, context, datas, defaultExpandLevel);
		}

		@Override
		public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the holder
			// lives only for this call.
			ViewHolder mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.error_flag_recognition_listview_item, parent, false);
			mHolder.icon = (ImageView) convertView.findViewById(R.id.imageView_error_flag_ico);//章节icon
			mHolder.title = (TextView) convertView.findViewById(R.id.textView_error_flag_title);//章节名
			mHolder.number = (TextView) convertView.findViewById(R.id.textView_error_flag_number);//章节标记题目数

			// Icon codes 0 to 6 map onto three images that repeat (0 and 4 to a, 1 and 5 to b, 2,
			// 3 and 6 to c); any other code keeps the image from the row layout.
			if(node.getIcon() == 0){
				mHolder.icon.setImageResource(R.drawable.expand_a);
			}else if(node.getIcon() == 1){
				mHolder.icon.setImageResource(R.drawable.expand_b);
			}else if(node.getIcon() == 2){
				mHolder.icon.setImageResource(R.drawable.expand_c);
			}else if(node.getIcon() == 3){
				mHolder.icon.setImageResource(R.drawable.expand_c);
			}else if(node.getIcon() == 4){
				mHolder.icon.setImageResource(R.drawable.expand_a);
			}else if(node.getIcon() == 5){
				mHolder.icon.setImageResource(R.drawable.expand_b);
			}else if(node.getIcon() == 6){
				mHolder.icon.setImageResource(R.drawable.expand_c);
			}

			mHolder.title.setText(node.getName());//章节名
			mHolder.number.setText(node.getSize() + "题");//题数

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// A fresh map on each click; type "6" is sent with the customer and subject
					// ids from the last load.
					Map<String, Object> data = new HashMap<>();
					data.put("type", "6");
					data.put("customerId", customerId);
					data.put("subjectId", subjectId);
					setFlag(true);
					// A node whose bool is "Yes" is sent as a chapter under its own id; any other
					// node is sent as a section, with its parent's id as chapterId.
					if(node.getBool().equals("Yes")){
						data.put("chapterId", node.getId());
					}else{
						data.put("chapterId", node.getpId());
						data.put("sectionId", node.getId());
					}
					loader.showProgressDialog();
					// The task receives this activity and the request map; the dialog shown above
					// is also closed by onPause when the screen leaves the foreground.
					new FlagAnalysisAsyncTask(FlagRecognitionActivity.this, data).execute();
				}
			});
			return convertView;
		}

		class ViewHolder{
			private ImageView icon;//章节icon
			private TextView title;//章节名
			private TextView number;//章节标志题目数
		}
	}
	
	//请求数据
	public class FlagRecognitionAsyncTask extends AsyncTask<String, Void, FlagRecognitionData>{

		@Override
		protected FlagRecognitionData doInBackground(String... params) {
			// Reads the ids on the worker thread and stores them in the activity fields for later
			// row clicks.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			
			//提交信息的Map
			Map<String,Object> data = new HashMap<>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			String result = RequestUrl.sendData(params[0], data,FlagRecognitionActivity.this);
			
			FlagRecognitionData mData;
			// A null reply from sendData is passed on as null, which onPostExecute shows as a
			// network error; otherwise the reply is parsed twice, first the envelope and then its
			// data string into FlagRecognitionData.
			if(result != null){
				//解析json，提取data的值
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				//解析json，获取标记章节数据
				mData = FlagRecognitionJsonDataUtils.parseJson(resultData, FlagRecognitionData.class);
			}else{
				mData = null;
			}
			return mData;
		}
		
		@Override
		protected void onPostExecute(FlagRecognitionData result) {
			if(result != null){
				// An empty marklist shows the empty-state panel with a button that closes the
				// screen; a non-empty one builds the tree.
				if(result.getMarklist().size() == 0){
					tv_nodata.setText("您的标记将在这里展示哦~");
					img_nowork.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_reminder));
					no_network.setVisibility(View.VISIBLE);
					Button button = (Button) findViewById(R.id.btn_goback);
					button.setText("赶紧去收藏~");
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}else{
					initFlagAssignment(result);
				}
			}else{
				tv_nodata.setText("网络异常");
				img_nowork.setBackgroundDrawable(getResources().getDrawable(R.drawable.unonline));
				no_network.setVisibility(View.VISIBLE);
			}
			// Runs on every branch, so the dialog from initDatas is closed once the load finishes.
			loader.dismissProgressDialog();
		}
	}
	
	public static boolean isFlag() {
		return isFlag;
	}
	
	public static void setFlag(boolean isFlag) {
		FlagRecognitionActivity.isFlag = isFlag;
	}
	
	//返回键点击
	@Override
	public void onBackPressed() {
		// Calls finish before the default handling, which also finishes the activity.
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//无网络时loader未创建
		if(loader != null){
			// Closes a dialog still showing from a load or a row click when the screen leaves the
			// foreground.
			loader.dismissProgressDialog();
		}
	}
	
}
