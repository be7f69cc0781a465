/*
 * Shows a subject's chapters as an expandable tree and, when the server marks the subject unpaid,
 * a purchase panel that runs an order-and-pay flow. initDatas starts SectionAsyncTask, whose
 * result goes to initAssignment; that flattens the nested chapters into mDatas through
 * recursiveData and hands them to SectionTreeAdapter. Row clicks either store chapter and leaf ids
 * in CustomerInfo and open QuestionsActivity, or, while mCode is "1", start ProductOrderAsycnTask.
 * Its pay info feeds pay(), which runs PayTask off the main thread and reports through
 * mPayHandler; a "9000" status leads to PayOrderSucessAsycnTask, which confirms the order and
 * triggers a reload. The steps pass state through the m-prefixed fields and CustomerInfo's static
 * values.
 */
package com.sylera.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.ProductOrderData;
import com.sylera.data.QuestionBankSectionData;
import com.sylera.data.QuestionBankSectionDataList;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.PayResult;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.tree.bean.Node;
import com.sylera.tree.bean.TreeListViewAdapter;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 题库章节模式 */
public class QuestionBankSection extends Fragment {

    private Intent intent;
    private ListView lv_section;
    /**
     * Static, so one flag is shared by every instance and outlives any single fragment; a row
     * click sets it, and the next onResume clears it and calls initDatas.
     */
    private static boolean isLoadSection;
    /**
     * One loader serves both the chapter load and order creation. It is created lazily in
     * initDatas, and the click handlers that show it are only attached after that load finishes.
     */
    private ProgressDialogLoader loader;
    /**
     * The what value of the message pay() sends, carrying the raw PayTask result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public static boolean isLoadSection() {
        return isLoadSection;
    }

    public static void setLoadSection(boolean isLoadSection) {
        QuestionBankSection.isLoadSection = isLoadSection;
    }

    private boolean img_qiehuan_flag = false;// 章节练习切换缩放标记
    private ImageButton img_qiehuan;// 章节练习切换缩放
    private String customerId;
    private String subjectId;
    private View view;

    private List<QuestionBankSectionDataList> mDatas;// 节点扩展的数据来源
    private Context context;

    // A fragment the system recreates through the no-argument constructor takes its activity as
    // the context.
    public QuestionBankSection() {
    }

    /**
     * The context is used for dialogs, toasts, requests and the adapter; PayOrderSucessAsycnTask
     * casts it to FragmentActivity, so it must be one.
     */
    public QuestionBankSection(Context context) {
        super();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills the context for an instance built through the no-argument constructor.
        if (context == null) {
            context = getActivity();
        }
        view = inflater.inflate(R.layout.question_bank_section_fragemnt, container, false);
        // 获取控件
        lv_section = (ListView) view.findViewById(R.id.listView_question_bank_section);
        img_qiehuan = (ImageButton) view.findViewById(R.id.img_qiehuan);
        // 切换试卷或练习的按钮监听
        img_qiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts false with the ceshi image; each tap flips both the flag and the image.
                // The current value is copied into CustomerInfo.setSectionChooise only when a row
                // opens QuestionsActivity.
                if (img_qiehuan_flag) {
                    img_qiehuan_flag = false;
                    img_qiehuan.setImageResource(R.drawable.ceshi);
                }
                else {
                    img_qiehuan_flag = true;
                    img_qiehuan.setImageResource(R.drawable.lianxi);
                }
            }
        });
        // 执行请求网络的异步任务刷新UI
        initDatas();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Row clicks set this static flag before QuestionsActivity opens, so returning from it
        // reaches this branch; initDatas still fetches only if mDatas is null.
        if (isLoadSection) {
            setLoadSection(false);
            initDatas();
        }
        // Set by PayOrderSucessAsycnTask after a confirmed purchase and cleared right after
        // initDatas, so one success causes one pass here.
        if (CustomerInfo.isProductFinishLoad()) {
            initDatas();
            CustomerInfo.setProductFinishLoad(false);
        }
    }

    /**
     * Always marks the questions type as chapter mode. The request only starts while mDatas is
     * null, so once the list exists, later calls fetch nothing again. The loader is kept, so the
     * load's own dialog is the one it dismisses.
     */
    public void initDatas() {
        CustomerInfo.setQuestionsType(1);
        if (loader == null) {
            loader = new ProgressDialogLoader(context);
        }
        if (mDatas == null) {
            mDatas = new ArrayList<QuestionBankSectionDataList>();
            // SectionAsyncTask.onPostExecute dismisses this dialog whether or not data came back.
            loader.showProgressDialog();
            new SectionAsyncTask().execute();
        }
    }

    public void initAssignment(QuestionBankSectionData sectionData) {

        // mCode holds until the next load and decides, in every row click below, whether the click
        // starts a purchase or opens questions.
        mCode = sectionData.getCode();
        LinearLayout payLayout = (LinearLayout) view.findViewById(R.id.layout_question_bank_section_pay_payment);
        // =1表示未购买要显示购买页面，=0表示已经购买，则不显示购买界面
        if (mCode.equals("1")) {
            // These fields feed ProductOrderAsycnTask for clicks on the panel and its buttons; the
            // copies in CustomerInfo are read back by the icon-2 row handler.
            mGoodsId = sectionData.getEdu().getId();
            mGoodsType = sectionData.getEdu().getEduServiceType();
            // 因为这里是从上一级传递过来的数据，所以不能用它赋值，所以用CustomerInfo来存放这些东西
            payLayout.setVisibility(View.VISIBLE);
            CustomerInfo.setGoodsId(sectionData.getEdu().getId());
            CustomerInfo.setGoodsType(sectionData.getEdu().getEduServiceType());

            TextView payMark = (TextView) view.findViewById(R.id.textview_question_bank_payment);
            payMark.setText(CustomerInfo.getSubjectName() + "章节练习");
            TextView pay_name = (TextView) view.findViewById(R.id.section_pay_name);
            pay_name.setText(sectionData.getEdu().getName());

            TextView pay_money_yuan = (TextView) view.findViewById(R.id.pay_section_money_yuan);
            pay_money_yuan.setText("原价：" + sectionData.getEdu().getOriginalMoney() + "元");
            // setFlags replaces every paint flag with strike-through alone, dropping any others
            // the paint had.
            pay_money_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            TextView pay_money_xian = (TextView) view.findViewById(R.id.pay_section_money_xian);
            pay_money_xian.setText("现价：" + sectionData.getEdu().getPayMoney() + "元");
            // This button, the one below and the panel itself all start the same order request
            // with the same field values.
            Button pay_pay_info = (Button) view.findViewById(R.id.pay_section_info);
            pay_pay_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomerId = CustomerInfo.getCustomerId();
                    mPayType = "Alipay";
                    mCreateSource = "Android";
                    loader.showProgressDialog();
                    new ProductOrderAsycnTask().execute();
                }
            });

            Button payButton = (Button) view.findViewById(R.id.button_question_bank_section_payment);
            mPrivateeduId = sectionData.getEdu().getId();// 购买id，从上一层传递过来的数据
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomerId = CustomerInfo.getCustomerId();// 客户id
                    mPayType = "Alipay";// 支付类型，这里是支付宝支付
                    mCreateSource = "Android";// 创建方式，这里是手机上进行创建的
                    loader.showProgressDialog();
                    new ProductOrderAsycnTask().execute();
                }
            });
        }
        else {
            payLayout.setVisibility(View.GONE);
        }

        // Only the adapter constructor declares these two exceptions; if it throws, mDatas is
        // already filled but the list gets no adapter, and only the stack trace is printed.
        try {
            // 点击购买页面，进入购买流程
            payLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomerId = CustomerInfo.getCustomerId();// 客户id
                    mPayType = "Alipay";// 支付类型，这里是支付宝支付
                    mCreateSource = "Android";// 创建方式，这里是手机上进行创建的
                    loader.showProgressDialog();
                    new ProductOrderAsycnTask().execute();
                }
            });

            // Appends into the empty list initDatas created; top-level chapters start at id 1 with
            // parent 0.
            recursiveData(mDatas, 1, 0, sectionData.getList());
            // 使用自定义的适配器
            SectionTreeAdapter<QuestionBankSectionDataList> mAdapter;
            mAdapter = new SectionTreeAdapter<QuestionBankSectionDataList>(lv_section, context, mDatas, 0);
            lv_section.setCacheColorHint(Color.TRANSPARENT);
            lv_section.setAdapter(mAdapter);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    // View holder模式
    public class SectionTreeAdapter<T> extends TreeListViewAdapter<QuestionBankSectionDataList> {
        DecimalFormat decimalFormat = new DecimalFormat(".000");// 精确的算数格式

        /**
         * May throw the two reflection exceptions that initAssignment catches.
         */
        public SectionTreeAdapter(ListView mTree, Context context, List<QuestionBankSectionDataList> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
            super(mTree, context, datas, defaultExpandLevel);
        }

        @Override
        public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so the listener set below
            // belongs to that new row alone.
            ViewHolder mHolder = new ViewHolder();
            View view = mInflater.inflate(R.layout.question_bank_section_fragment_listview_item, parent, false);

            mHolder.section_icon = (ImageView) view.findViewById(R.id.imageView_der_dropdownpfeil_ico);
            mHolder.section_title = (TextView) view.findViewById(R.id.textView_question_bank_title);

            mHolder.linerLayout_go = (LinearLayout) view.findViewById(R.id.linerLayout_go);

            view.setTag(mHolder);
            // The icon value picks the image. Only values 2, 3 and 4 also get a click handler on
            // linerLayout_go; the other values show an image and nothing else.
            if (node.getIcon() == 0) {
                mHolder.section_icon.setImageResource(R.drawable.expand_a);
            }
            else if (node.getIcon() == 1) {
                mHolder.section_icon.setImageResource(R.drawable.expand_b);
            }
            else if (node.getIcon() == 2) {// 叶子节点
                Node nParent = node.getParent();
                if (nParent != null) {
                    nParent.isLastChildNode(node);
                }
                mHolder.section_icon.setImageResource(R.drawable.expand_c);

                // While unpaid, the click reloads the goods id and type from CustomerInfo before
                // ordering. Otherwise it records the chapter and leaf ids and opens
                // QuestionsActivity with no type extra.
                mHolder.linerLayout_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCode.equals("1")) {
                            // 这里已经未购买，则跳转到购支付界面，跟上面的方法调用是一样的
                            mGoodsId = CustomerInfo.getGoodsId(); // 这里是从上一层得到的，所以这里的GoodsId对应的是上上层的id，这个商品id是一样的
                            mCustomerId = CustomerInfo.getCustomerId();
                            mGoodsType = CustomerInfo.getGoodsType();
                            mPayType = "Alipay";
                            mCreateSource = "Android";
                            loader.showProgressDialog();
                            new ProductOrderAsycnTask().execute();
                        }
                        else {
                            // 先判断是否是葉子
                            if (node.getBool().equals("Yes")) {// 葉子，按以前的来写
                                CustomerInfo.setChapterId(node.getId());
                                CustomerInfo.setLeafId(null);
                            }
                            else { // 非葉子
                                CustomerInfo.setChapterId(node.getpId());
                                CustomerInfo.setLeafId(node.getId());
                            }
                            CustomerInfo.setSectionChooise(img_qiehuan_flag);
                            CustomerInfo.setQuestionsType(1);
                            intent = new Intent(getActivity(), QuestionsActivity.class);
                            startActivity(intent);
                            CompositeActivity.setSection(true);
                        }
                        // Set on both branches, so the next onResume calls initDatas whether this
                        // click bought or opened questions.
                        QuestionBankSection.setLoadSection(true);
                    }
                });
            }
            else if (node.getIcon() == 3) {
                mHolder.section_icon.setImageResource(R.drawable.expand_c);

                // Works like the icon-2 handler, except that the unpaid branch keeps the goods id
                // and type already in the fields and QuestionsActivity gets type ChapterPaper.
                mHolder.linerLayout_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCode.equals("1")) {
                            // 这里已经未购买，则跳转到购支付界面，跟上面的方法调用是一样的
                            mCustomerId = CustomerInfo.getCustomerId();
                            mPayType = "Alipay";
                            mCreateSource = "Android";
                            loader.showProgressDialog();
                            new ProductOrderAsycnTask().execute();
                        }
                        else {
                            // 先判断是否是葉子
                            if (node.getBool().equals("Yes")) {// 葉子
                                CustomerInfo.setChapterId(node.getId());
                                CustomerInfo.setLeafId(null);
                            }
                            else { // 非葉子
                                CustomerInfo.setChapterId(node.getpId());
                                CustomerInfo.setLeafId(node.getId());
                            }
                            CustomerInfo.setSectionChooise(img_qiehuan_flag);
                            CustomerInfo.setQuestionsType(1);
                            intent = new Intent(getActivity(), QuestionsActivity.class);
                            intent.putExtra("type", "ChapterPaper");
                            startActivity(intent);
                            CompositeActivity.setSection(true);
                        }
                        QuestionBankSection.setLoadSection(true);
                    }
                });
            }
            else if (node.getIcon() == 4) {
                mHolder.section_icon.setImageResource(R.drawable.expand_a);

                // Same handler as for icon 3; only the image differs.
                mHolder.linerLayout_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCode.equals("1")) {
                            // 这里已经未购买，则跳转到购支付界面，跟上面的方法调用是一样的
                            mCustomerId = CustomerInfo.getCustomerId();
                            mPayType = "Alipay";
                            mCreateSource = "Android";
                            loader.showProgressDialog();
                            new ProductOrderAsycnTask().execute();
                        }
                        else {
                            // 先判断是否是葉子
                            if (node.getBool().equals("Yes")) {// 葉子
                                CustomerInfo.setChapterId(node.getId());
                                CustomerInfo.setLeafId(null);
                            }
                            else { // 非葉子
                                CustomerInfo.setChapterId(node.getpId());
                                CustomerInfo.setLeafId(node.getId());
                            }
                            CustomerInfo.setSectionChooise(img_qiehuan_flag);
                            CustomerInfo.setQuestionsType(1);
                            intent = new Intent(getActivity(), QuestionsActivity.class);
                            intent.putExtra("type", "ChapterPaper");
                            startActivity(intent);
                            CompositeActivity.setSection(true);
                        }
                        QuestionBankSection.setLoadSection(true);
                    }
                });
            }
            else if (node.getIcon() == 5) {
                mHolder.section_icon.setImageResource(R.drawable.expand_b);
            }
            else if (node.getIcon() == 6) {
                mHolder.section_icon.setImageResource(R.drawable.expand_c);
            }
            // The title is set for every icon value, including those without a handler.
            mHolder.section_title.setText(node.getName());
            return view;
        }

        class ViewHolder {
            private ImageView section_icon;
            private TextView section_title;
            private LinearLayout linerLayout_go;
        }
    }

    /**
     * Confirms a completed payment with the server, sending the raw PayTask result that pay()
     * stored in mPaySuccessInfo.
     */
    private class PayOrderSucessAsycnTask extends AsyncTask<String, Void, ReturnData> {
        @Override
        protected ReturnData doInBackground(String... params) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("customerId", mCustomerId);
            data.put("createSource", mPayType);
            data.put("paySuccessInfo", mPaySuccessInfo);

            // A null reply skips parsing, so onPostExecute gets null and shows the network-error
            // toast.
            String result = RequestUrl.sendData(GlobalProperty.payOrderSucess, data, context);

            ReturnData returnData = null;
            if (result != null) {
                returnData = ParseJsonUtils.parseJson(result);
            }
            return returnData;
        }

        @Override
        protected void onPostExecute(ReturnData result) {
            super.onPostExecute(result);
            if (result != null) {
                // 200 counts as success; any other code shows the server's own message from getM.
                if (result.getC() == 200) {
                    CustomerInfo.setProductFinishLoad(true);
                    Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                    // A tab that is already resumed again (back from the payment screen, where
                    // the activity rebuilt it) gets no onResume for this purchase: it reloads now.
                    Fragment shown = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.center_layout);
                    // mDatas is cleared before initDatas because initDatas only starts a request
                    // while the list is null.
                    if (shown instanceof QuestionBankSection && shown.isResumed()) {
                        ((QuestionBankSection) shown).mDatas = null;
                        ((QuestionBankSection) shown).initDatas();
                    }
                }
                else {
                    Toast.makeText(context, result.getM(), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String mCode;// 判断是否购买，0表示已购买，1表示未购买
    private String mGoodsId;// 购买列表对应的id
    private String mGoodsType;// 商品类型
    private String mCustomerId;// 用户id
    private String mPayType;// 支付类型
    private String mCreateSource;// 创建方式
    private String mPrivateeduId;

    /**
     * Filled by the pay thread before it posts to mPayHandler, and read by the
     * PayOrderSucessAsycnTask that message starts.
     */
    private String mPaySuccessInfo;

    // 这个是购买
    private class ProductOrderAsycnTask extends AsyncTask<String, Void, ProductOrderData> {
        @Override
        protected ProductOrderData doInBackground(String... params) {
            Map<String, Object> data = new HashMap<String, Object>();
            // All five values are fields set by the click that started this task, not arguments
            // passed to execute.
            data.put("goodsId", mGoodsId);
            data.put("customerId", mCustomerId);
            data.put("goodsType", mGoodsType);
            data.put("payType", mPayType);
            data.put("createSource", mCreateSource);

            String result = RequestUrl.sendData(GlobalProperty.getProductOrder, data, context);

            ProductOrderData orderData = null;
            if (result != null) {
                // The reply is parsed in two steps: first into the ReturnData envelope, then its
                // data string into ProductOrderData. A null envelope passes null into the second
                // parse.
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                // 解析data数据
                String resultData = returnData == null ? null : returnData.getData();
                orderData = FlagRecognitionJsonDataUtils.parseJson(resultData, ProductOrderData.class);
            }
            return orderData;
        }

        @Override
        protected void onPostExecute(ProductOrderData result) {
            super.onPostExecute(result);
            // Dismissed before the outcome check, so the dialog closes on success and on failure
            // alike.
            loader.dismissProgressDialog();
            // A reply without payInfo counts as a failure and shows the same dialog as no reply at
            // all.
            if (result != null && result.getPayInfo() != null) {
                mPayInfo = result.getPayInfo();
                pay();
            }
            else {
                NoContentDialog dialog = new NoContentDialog(context);
                dialog.showDialog("网络异常");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 点击切换界面，则Activity要加载这个界面，这里也要销毁这个进度条弹出框对象
        if (loader != null) {
            loader.dismissProgressDialog();
        }
    }

    /** 节点分类数据 */
    public class SectionAsyncTask extends AsyncTask<String, Void, QuestionBankSectionData> {
        @Override
        protected QuestionBankSectionData doInBackground(String... params) {
            QuestionBankSectionData sectionData = null;
            // Read from CustomerInfo on the background thread when the task runs, not when it was
            // started.
            customerId = CustomerInfo.getCustomerId();
            subjectId = CustomerInfo.getSubjectId();

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("customerId", customerId);
            data.put("subjectId", subjectId);
            data.put("product", "xxb");
            String result = RequestUrl.sendData(GlobalProperty.getSubjectUnderChapterInfo, data, context);
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                String resultData = returnData == null ? null : returnData.getData();
                sectionData = FlagRecognitionJsonDataUtils.parseJson(resultData, QuestionBankSectionData.class);
            }
            return sectionData;
        }

        @Override
        protected void onPostExecute(QuestionBankSectionData result) {
            // 去除进度对话框
            loader.dismissProgressDialog();
            // An empty list shows the no-content dialog and leaves mDatas as an empty, non-null
            // list, so later initDatas calls do not request again.
            if (result != null && result.getList().size() != 0) {
                initAssignment(result);
            }
            else {
                // 弹出提示框
                NoContentDialog dialog = new NoContentDialog(context);
                dialog.showDialog("没有内容");
            }
        }
    }

    // 递归
    public void recursiveData(List<QuestionBankSectionDataList> nodes, int _id, int _pId, List<QuestionBankSectionDataList> list) {
        // Parents are added before their children, so nodes ends up in depth-first order.
        // Top-level chapters get ids 1, 2, 3 with parent 0; chapter 1's children start at 1*1000+1
        // = 1001, and chapter 2's at 2002.
        for (QuestionBankSectionDataList data : list) {
            // The new node keeps the server's id and pId beside the generated _id and _pId.
            nodes.add(new QuestionBankSectionDataList(_id, _pId, data.getId(), data.getpId(), data.getChapterName(), data.getExamTotal(), data.getDoExamTotal(), data.getBool(), data.getIsLeaf()));
            if (data.getSubChapters() != null && data.getSubChapters().size() > 0) {
                // Child ids come from the parent's own _id: for _id 1001, the children start at
                // 1001*1000+1001 = 1002001 and name 1001 as their parent.
                recursiveData(nodes, _id * 1000 + _id, _id, data.getSubChapters());
            }
            // Incremented only after the recursion, so the children use this node's id rather than
            // the next sibling's.
            _id++;
        }
    }

    /**
     * Splits a query string into name-value pairs: "a=1&b=2" gives {a=1, b=2}. For "a=1=2", only
     * the text between the first and second = is kept, and a repeated name keeps its last value.
     */
    public static Map<String, String> getQueryMap(String query) {
        // 把原始字符串按照&符号截取为String数组
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            // 以=号为节点分割成单个单词,单词的个数一般为两个，如果多于两个则是错误
            String name = param.split("=")[0];
            String value = param.split("=")[1];
            map.put(name, value);
        }
        return map;
    }

    private String mPayInfo;// 组装好的参数列表

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the fragment. handleMessage runs there, away from the pay thread, and shows toasts
     * and starts tasks on that thread.
     */
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string; only its resultStatus decides what
                    // follows.
                    PayResult resultObj = new PayResult((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The pay thread stored mPaySuccessInfo before sending this message, so
                        // the task sends that same string.
                        new PayOrderSucessAsycnTask().execute();
                    }
                    else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG:
                    // Shows whatever object the message carries.
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Needs mPayInfo from ProductOrderAsycnTask first. PayTask.pay blocks until the payment flow
     * returns, so it runs on a new thread and hands its result back through mPayHandler.
     */
    public void pay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(mPayInfo);
                mPaySuccessInfo = result;
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
