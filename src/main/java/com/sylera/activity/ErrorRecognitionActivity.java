/*
 * Shows the user's wrong-answer records as an expandable chapter and section tree, and opens a
 * retry quiz for the tapped row. On each resume it checks the network. When online it shows a
 * progress dialog and starts ErrorRecognitionAsyncTask, which posts customerId and subjectId to
 * the error-exam URL and parses the reply off the main thread. onPostExecute then shows an empty
 * panel or a network-error panel, or flattens the nested chapter list into mErrorDatas through
 * recursiveErrorData and binds ErrorRecognitionAdapter to the list. A row click stores the
 * chapter, section and question type in CustomerInfo before ErrorQuestionQuestionsActivity starts.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.sylera.data.ErrorRecognitionData;
import com.sylera.data.ErrorRecognitionDataChapterList;
import com.sylera.data.FlagRecognitionDataMarklist;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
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

/**
 * 错题测验
 */
public class ErrorRecognitionActivity extends Activity {
	private ListView lv_error;
	/**
	 * Static, so it keeps the adapter built by the latest initErrorAssignment across instances of
	 * this activity.
	 */
	public static ErrorRecognitionAdapter<FlagRecognitionDataMarklist> mAdapter;
	private ImageButton im_errorRecognition_back;
	/**
	 * Flattened tree rows. initDatas replaces it with a new empty list before each load, so a
	 * resume does not append to the earlier rows.
	 */
	private List<ErrorRecognitionDataChapterList> mErrorDatas;
	private String customerId;
	private String subjectId;
    private ProgressDialogLoader loader ;
    private LinearLayout no_network ;
    private TextView no_data ;
    private ImageView no_img ;
    private TextView tv_title;
    private Button btn_goBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_flag_recognition_layout);
		CrashApplication.addActivity(this);
		initviews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!NetworkInfoUtils.checkNetState(this)) {//暂无网络连接
			no_network.setVisibility(View.VISIBLE);
			no_data.setText("暂无网络连接");
			no_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.unonline));
			lv_error.setVisibility(View.GONE);
		} else {//网络正常
			no_network.setVisibility(View.GONE);
			lv_error.setVisibility(View.VISIBLE);
			// Runs on every online resume, so coming back from the question screen reloads the
			// records.
			initDatas();
		}
		// Registered on each resume, with or without a network.
		initClick();
	}
	
	private void initviews() {
		tv_title = (TextView) findViewById(R.id.textView_exercise_title);
		lv_error = (ListView) findViewById(R.id.listView_errorRecognition_parent);
		im_errorRecognition_back = (ImageButton)findViewById(R.id.imageButton_errorRecognition_back);
		no_network = (LinearLayout)findViewById(R.id.no_network);
		no_data = (TextView)findViewById(R.id.tv_nodata);
		no_img = (ImageView)findViewById(R.id.img_noWork);
	}
	
	private void initDatas() {
		tv_title.setText("我的错题");
		// A new loader is made for each load; onPostExecute and onPause dismiss whichever loader
		// this field holds last.
		loader = new ProgressDialogLoader(this);
		mErrorDatas = new ArrayList<ErrorRecognitionDataChapterList>();
	    loader.showProgressDialog();
	    new ErrorRecognitionAsyncTask().execute(GlobalProperty.errorExam);
	}

	private void initClick() {
		// setOnClickListener replaces the earlier listener, so calling this on every resume does
		// not stack handlers.
		im_errorRecognition_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}
	
	/**
	 * 错题的数据适配 
	 * 
	 */
	public class ErrorRecognitionAdapter<T> extends TreeListViewAdapter<ErrorRecognitionDataChapterList>{
		
		public ErrorRecognitionAdapter(ListView mTree, Context context, List<ErrorRecognitionDataChapterList> datas, int defaultExpandLevel)
				throws IllegalArgumentException, IllegalAccessException {
			super(mTree, context, datas, defaultExpandLevel);
		}

		@Override
		public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so each row gets
			// its own click listener bound to its final node.
			ViewHolder mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.error_flag_recognition_listview_item, parent,false);
			mHolder.icon = (ImageView) convertView.findViewById(R.id.imageView_error_flag_ico);
			mHolder.title = (TextView) convertView.findViewById(R.id.textView_error_flag_title);
			mHolder.number = (TextView) convertView.findViewById(R.id.textView_error_flag_number);
			
			// Icon codes 0 to 6 map onto three drawables in the order a, b, c, c, a, b, c. Any
			// other code sets no image here.
			if (node.getIcon() == 0) {
				mHolder.icon.setImageResource(R.drawable.expand_a);
			} else if (node.getIcon() == 1) {
				mHolder.icon.setImageResource(R.drawable.expand_b);
			} else if (node.getIcon() == 2) {
				mHolder.icon.setImageResource(R.drawable.expand_c);
			} else if (node.getIcon() == 3) {
				mHolder.icon.setImageResource(R.drawable.expand_c);
			} else if (node.getIcon() == 4) {
				mHolder.icon.setImageResource(R.drawable.expand_a);
			} else if (node.getIcon() == 5) {
				mHolder.icon.setImageResource(R.drawable.expand_b);
			} else if (node.getIcon() == 6) {
				mHolder.icon.setImageResource(R.drawable.expand_c);
			}
			mHolder.title.setText(node.getName());
			// Shows the node's question count followed by 题, for example 12题.
			mHolder.number.setText(node.getSize() + "题");
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The next screen reads the chapter and section from CustomerInfo.
					// A node whose getBool() is "Yes" is taken to be a chapter, so its own id is
					// the chapterId. Any other node is a section, whose parent id is the chapter.
					// A null getBool() throws here.
					if(node.getBool().equals("Yes")){
						CustomerInfo.setChapterId(node.getId());
						CustomerInfo.setLeafId(null);
					}else{
						CustomerInfo.setChapterId(node.getpId());
						CustomerInfo.setLeafId(node.getId());
					}
					
					CustomerInfo.setQuestionsType(5);//错题测验
					Intent intent = new Intent(ErrorRecognitionActivity.this, ErrorQuestionQuestionsActivity.class);
					startActivity(intent);
				}
				
			});
			return convertView;
		}
		

		class ViewHolder {
			private ImageView icon;
			private TextView title;
			private TextView number;
			private LinearLayout section_layout_line;
			private View section_line_up;
			private View section_line_down;
		}
	}

	
	/**
	 * 错题的AsyncTask
	 * 
	 */
	public class ErrorRecognitionAsyncTask extends AsyncTask<String, Void, ErrorRecognitionData> {

		@Override
		protected ErrorRecognitionData doInBackground(String... params) {
			// Stored on the activity fields; the row click handler hands the chapter and section on
			// through CustomerInfo.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			Map<String,Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			ReturnData return_data;
			ErrorRecognitionData errorData = null;
			// A null result is taken to mean a network failure. It leaves errorData null, which
			// onPostExecute shows as "网络异常".
			String result = RequestUrl.sendData(params[0], data,ErrorRecognitionActivity.this);
			if (result != null) {
				// A non-null reply is parsed in two steps: first the envelope, then its data
				// string into ErrorRecognitionData. Parse errors thrown by these utilities are not
				// caught here.
				return_data = ParseJsonUtils.parseJson(result);
				String resultData = return_data.getData();
				errorData = FlagRecognitionJsonDataUtils.parseJson(resultData,ErrorRecognitionData.class);
			} 
			return errorData;
		}

		@Override
		protected void onPostExecute(ErrorRecognitionData result) {
			if (result != null) {
				// An empty chapter list means there are no records yet. The empty panel is reused
				// with a reminder image and a button that closes this screen.
				if(result.getChapterList().size() == 0){
					no_data.setText("您的错题记录会在这里显示哦~");
					no_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_reminder));
					no_network.setVisibility(View.VISIBLE);
					
					//添加去做题按钮
					btn_goBack = (Button)findViewById(R.id.btn_goback);
					btn_goBack.setText("赶紧去做题");
					btn_goBack.setVisibility(View.VISIBLE);
					btn_goBack.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					
				}else{
					initErrorAssignment(result);
				}
			} else {
				no_data.setText("网络异常");
				no_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.unonline));
				no_network.setVisibility(View.VISIBLE);
			}
			// Reached on all three outcomes, so the dialog shown in initDatas is closed once the
			// task ends.
			loader.dismissProgressDialog();
		}

	}

	/**
	 * 数据填充控件
	 */
	public void initErrorAssignment(ErrorRecognitionData errorRecognitionData) {
		// The catches cover the reflective exceptions declared by the TreeListViewAdapter
		// constructor. On either one, no adapter is set on the list.
		try {
			// Top-level chapters get tree ids starting at 1 and parent id 0, the root level.
			recursiveErrorData(mErrorDatas, 1, 0, errorRecognitionData.getChapterList());
			mAdapter = new ErrorRecognitionAdapter<FlagRecognitionDataMarklist>(lv_error, this, mErrorDatas, 0);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					if (node.isLeaf()) {
					}
				}
			});
			lv_error.setCacheColorHint(Color.TRANSPARENT);
			lv_error.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens the nested chapter list depth-first into mDatas. Each entry gets a tree id and its
	 * parent's tree id, and its server ids, size, bool and leaf flags are copied alongside.
	 * Children of an entry with id n get ids starting at n*1000+n. For example, chapter 2 gives
	 * its sections 2002, 2003 and so on, and section 2002 gives its own children 2002*1000+2002 =
	 * 2004002 onward.
	 */
	public void recursiveErrorData(List<ErrorRecognitionDataChapterList> mDatas, int _id, int _pId, List<ErrorRecognitionDataChapterList> list) {
		for (ErrorRecognitionDataChapterList data : list) {
			mDatas.add(new ErrorRecognitionDataChapterList(_id, _pId, data.getChapterId(), data.getPid(), data.getChapterName(), data.getSize(), data
					.getBool(), data.getIsLeaf()));
			if (data.getSubExamQuestions() != null && data.getSubExamQuestions().size() > 0) {
				recursiveErrorData(mDatas, _id * 1000 + _id, _id, data.getSubExamQuestions());
			}
			// Incremented after the children are added, so siblings get consecutive ids however
			// many descendants each one has.
			_id++;
		}
	}
	
	// 返回键退出此activity
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 无网络时loader未创建
		if (loader != null) {
			loader.dismissProgressDialog();
		}
	}
	
}
