/*
 * Shows the user's jade balance and a fixed list of five jade recharge packs, and pays for a
 * chosen pack through Alipay. On create it sends request tag 1 to load the balance. Tapping a pack
 * stores its count, name and price in fields, then sends request tag 2 to have the server sign an
 * order. The tag 2 response supplies a sign and an order id. pay() joins these with a locally
 * built order string and runs the Alipay PayTask on a worker thread, and mHandler shows the result
 * on the main thread. Non-release builds charge 0.01 both in the request and in the order string.
 */
package com.zalvetec.search.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zalvetec.search.AppApplication;
import com.zalvetec.search.R;
import com.zalvetec.search.alipay.H5PayDemoActivity;
import com.zalvetec.search.alipay.PayResult;
import com.zalvetec.search.app.AppHost;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.bean.UserJade;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.JadeAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class JadeActivity extends BaseActivity {
    // 商户PID
    public static final String PARTNER = "YOUR_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = "seller@merchant.example";

    private ListView lv_jade;// 充值ListView
    private JadeAdapter jadeAdapter;
    /**
     * Display entries only, filled by initData; the amount actually charged comes from the switch
     * in the item click listener, so the two must list packs in the same order.
     */
    private List<UserJade> list_jade = new ArrayList<UserJade>();
    private ImageView iv_jade;
    private TextView tv_num;// 玉
    private TextView tv_energy;// 能量条
    private TextView tv_cal;// 卡路里条
    /**
     * goodsNum, goodsName and goodsprice hold the last tapped pack; they are written by the item
     * click listener and read by onRequest(2) and again by pay() when the signed order comes back.
     */
    private int goodsNum;
    private String goodsName;
    private String goodsDetail = "晶玉充值";
    private String goodsprice;


    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // Tag 1 loads the balance; its response writes the value into tv_num, so initView must
        // already have run.
        onRequest(1);
    }

    @Override
    public int getLayoutContent() {

        return R.layout.activity_jade;
    }

    @Override
    public void initView() {
        setTitle(R.string.market_jade);
        lv_jade = getView(R.id.lv_jade);
        iv_jade = getView(R.id.iv_jade);
        tv_num = getView(R.id.tv_num);
        tv_energy = getView(R.id.tv_energy);
        tv_cal = getView(R.id.tv_cal);
    }

    @Override
    public void initData() {
        // The order of these entries must match cases 0 to 4 in bindDataToView; the name and money
        // strings here are only for display.
        UserJade userJade01 = new UserJade();
        userJade01.setJadeName("x100");
        userJade01.setJadeMoney("1￥");
        UserJade userJade02 = new UserJade();
        userJade02.setJadeName("x680");
        userJade02.setJadeMoney("6￥");
        UserJade userJade03 = new UserJade();
        userJade03.setJadeName("x1460");
        userJade03.setJadeMoney("12￥");
        UserJade userJade04 = new UserJade();
        userJade04.setJadeName("x3680");
        userJade04.setJadeMoney("30￥");
        UserJade userJade05 = new UserJade();
        userJade05.setJadeName("x8300");
        userJade05.setJadeMoney("68￥");
        list_jade.add(userJade01);
        list_jade.add(userJade02);
        list_jade.add(userJade03);
        list_jade.add(userJade04);
        list_jade.add(userJade05);
        jadeAdapter = new JadeAdapter(this, list_jade);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
        lv_jade.setAdapter(jadeAdapter);

        lv_jade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list position picks the pack; for example, position 2 sets 1460 jade, name
                // "1460晶玉" and price "12.00". The default case changes nothing, so the previous
                // selection stays in the fields.
                switch (position) {
                    case 0:
                        goodsNum=100;
                        goodsName="100晶玉";
                        goodsprice="1.00";
                        break;
                    case 1:
                        goodsNum=680;
                        goodsName="680晶玉";
                        goodsprice="6.00";
                        break;
                    case 2:
                        goodsNum=1460;
                        goodsName="1460晶玉";
                        goodsprice="12.00";
                        break;
                    case 3:
                        goodsNum=3680;
                        goodsName="3680晶玉";
                        goodsprice="30.00";
                        break;
                    case 4:
                        goodsNum=8300;
                        goodsName="8300晶玉";
                        goodsprice="68.00";
                        break;
                    default:
                        break;
                }
                // Sent only after the fields above are set, because onRequest(2) copies them into
                // the signing request.
                onRequest(2);
            }
        });
    }

    /**
     * 使用服务端返回的签名和订单号调起支付宝支付
     *
     * @param sign    订单签名
     * @param orderID 订单号
     */
    public void pay(String sign, String orderID) {
        // The order string is rebuilt from the same fields that were sent for signing, so the text
        // passed to the SDK carries the same values.
        String orderInfo = getOrderInfo(goodsName, goodsDetail, goodsprice, orderID);

        try {
            // The sign is URL-encoded because it is inserted into a key=value string joined by
            // '&', where characters such as '+' or '=' would otherwise be misread. UTF-8 is always
            // available in Java, so the catch only keeps the raw sign in theory.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        // PayTask.pay blocks until the user finishes paying, so it runs on a separate thread; the
        // raw result string is handed back through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(JadeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 异步调用

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * what-code that marks an Alipay result message for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 此处进行回调处理
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK result string; only its resultStatus decides
                    // which Toast appears.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(JadeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(JadeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(JadeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Builds a PayTask only to read the SDK version and show it in a Toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * Its View parameter fits an XML onClick handler; it opens H5PayDemoActivity with the page
     * address in the "url" extra.
     */
    public void h5Pay(View v) {
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * 创建订单信息
     */
    private String getOrderInfo(String subject, String body, String price, String orderID) {

        // Builds key="value" pairs joined by '&', with keys in alphabetical order. The values
        // mirror the JSON sent in onRequest(2), so a change to one side must be made to the other
        // as well.
        String orderInfo = "";
        // 参数编码字符集
        orderInfo += "_input_charset=\"utf-8\"";

        // 商品详情
        orderInfo += "&body=\"" + body + "\"";

        // The same 30m value is sent in the signing request.
        orderInfo += "&it_b_pay=\"30m\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + AppHost.TRAN_CODE_NOTIFY + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=\"" + orderID + "\"";

        // 签约合作者身份ID
        orderInfo += "&partner=" + "\"" + PARTNER + "\"";
        // 支付类型(1代表商品购买)
        orderInfo += "&payment_type=\"1\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        // 接口名称（固定:mobile.securitypay.pay）
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 商品标题
        orderInfo += "&subject=\"" + subject + "\"";
        // 商品总金额，非正式版固定为0.01
        if (AppApplication.isRelease()) {
            // For example, in a release build the 680 pack yields &total_fee="6.00".
            orderInfo += "&total_fee=\"" + price + "\"";
        } else {
            orderInfo += "&total_fee=\"" + "0.01" + "\"";
        }
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    private String getOutTradeNo() {
        // The date gives 10 characters, a random int is appended, and the first 15 characters are
        // kept. For example, "0315142530" plus "-123456789" gives "0315142530-1234"; a negative
        // int contributes its '-' sign.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // The "RSA" here matches the sign_type sent in the signing request.
        return "sign_type=\"RSA\"";
    }

    /**
     * @param requestTag 请求参数
     */
    @Override
    public void onRequest(int requestTag) {
        super.onRequest(requestTag);
        switch (requestTag) {
            case 1:// 晶玉数量
                // The request tag comes back as response.getResponseTag(), which is how
                // onRequestResponse tells the two calls apart; both calls send the locally stored
                // "key".
                JsonRequest jsonRequestJy = postJsonRequest(requestTag, "UserJYCurrency");
                JSONObject jsonparamJy = new JSONObject();
                try {
                    jsonparamJy.put("", "");
                    jsonRequestJy.addParams(jsonparamJy.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequestJy);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2://支付api
                JsonRequest jsonRequestPay = postJsonRequest(requestTag, "AlipayOutOrderSign");
                JSONObject jsonparamPay = new JSONObject();
                try {
                    // num is sent as a string, for example "680".
                    jsonparamPay.put("num", goodsNum + "");
                    jsonparamPay.put("service", "mobile.securitypay.pay");
                    jsonparamPay.put("partner", PARTNER);
                    jsonparamPay.put("_input_charset", "utf-8");
                    jsonparamPay.put("sign_type", "RSA");
                    jsonparamPay.put("notify_url", AppHost.TRAN_CODE_NOTIFY);
                    jsonparamPay.put("subject", goodsName);
                    jsonparamPay.put("payment_type", "1");
                    jsonparamPay.put("seller_id", SELLER);
                    // Same release/non-release split as total_fee in getOrderInfo.
                    if (AppApplication.isRelease()) {
                        jsonparamPay.put("total_fee", goodsprice);
                    } else {
                        jsonparamPay.put("total_fee", "0.01");
                    }
                    jsonparamPay.put("body", goodsDetail);
                    jsonparamPay.put("it_b_pay", "30m");
                    jsonRequestPay.addParams(jsonparamPay.toString(), LoginHelper.getLocalInfo("key"));
                    // Queued asynchronously; the sign and order id arrive later in
                    // onRequestResponse under tag 2.
                    addRequest(jsonRequestPay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求结果处理
     */
    @Override
    public void onRequestResponse(boolean success, String errorMsg, ResponseBean response) {
        super.onRequestResponse(success, errorMsg, response);
        if (!success) {
            ToastUtils.toastShort(errorMsg);
        }
        switch (response.getResponseTag()) {
            case 1:
                User user = LoginHelper.getLoginUser();
                // Tag 1 data is parsed as a double, so "1460" is shown as "1460.0"; non-numeric
                // data makes Double.valueOf throw NumberFormatException. The updated user is
                // stored back through LoginHelper.
                user.setJy(Double.valueOf(response.getData().toString()));
                LoginHelper.setLoginUser(user);
                tv_num.setText(user.getJy() + "");
                break;
            case 2:
                try {
                    // Tag 2 data is a JSON object; optString returns an empty string for a missing
                    // "sign" or "orderId", and pay() is still called.
                    JSONObject jsonObject = new JSONObject(response.getData().toString());
                    String orderSign = jsonObject.optString("sign");
                    Log.i("sign----------", orderSign);
                    String orderId = jsonObject.optString("orderId");
                    pay(orderSign, orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
