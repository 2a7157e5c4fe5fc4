/*
 * Offers two ways to log in: a WeChat authorization request or a hand-off to phone login. A WeChat
 * tap sends an auth request and sets status to 1. The next onResume reads the stored openid, token
 * and unionid and calls wechatLogin with the unionid. A server status of 1 fetches the WeChat
 * profile and opens BundlePhoneActivity. A status of 2 saves the token and continues to
 * loginWithToken, which stores the user data, posts "login" on the bus and then opens MainActivity
 * or finishes. The bus is registered in initView and unregistered in onDestroy, so setContent can
 * receive that event while the activity lives.
 */
package com.calritor.daili.activity

import android.Manifest.permission
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.calritor.daili.R
import com.calritor.daili.bean.LoginBean
import com.calritor.daili.bean.WXUserInfo
import com.calritor.daili.helper.AppBus
import com.calritor.daili.helper.JsonParser
import com.calritor.daili.helper.ResultCallback
import com.calritor.daili.helper.WeChatConfig
import com.calritor.daili.util.ApiClient
import com.calritor.daili.util.FavoriteStore
import com.calritor.daili.util.Logger
import com.calritor.daili.util.SpUtil
import com.google.gson.Gson
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class LoginActivity : BaseActivity() {
    private var llWx: LinearLayout? = null
    private var llPhone: LinearLayout? = null
    private var rlFinish: RelativeLayout? = null
    private var api: IWXAPI? = null
    private var bus: AppBus? = null
    /**
     * Zero means no WeChat request is pending. onClick sets it to 1, and onResume clears it back
     * to 0 only after it finds a stored openid.
     */
    private var status: Int? = 0
    /**
     * Read from the launching intent, defaulting to -1. It is forwarded to PhoneLoginActivity and
     * MainActivity, and loginWithToken uses it to choose between navigating and finishing.
     */
    private var index: Int? = -1
    override fun isImmersive(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        bus = AppBus.getInstance()
        bus!!.register(this)
        index = intent.getIntExtra("index", -1)
        Logger.debug("index   $index")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val REQUEST_CODE_CONTACT = 123
            val permissions =
                arrayOf(
                    permission.WRITE_EXTERNAL_STORAGE,
                    permission.ACCESS_FINE_LOCATION,
                    permission.CALL_PHONE,
                    permission.READ_LOGS,
                    permission.READ_PHONE_STATE,
                    permission.READ_EXTERNAL_STORAGE,
                    permission.SET_DEBUG_APP,
                    permission.SYSTEM_ALERT_WINDOW,
                    permission.GET_ACCOUNTS,
                    permission.WRITE_APN_SETTINGS
                )
            //验证是否许可权限
            val storage = ContextCompat.checkSelfPermission(
                this,
                permission.WRITE_EXTERNAL_STORAGE
            )
            val fine_location = ContextCompat.checkSelfPermission(
                this,
                permission.ACCESS_FINE_LOCATION
            )
            val call_phone =
                ContextCompat.checkSelfPermission(this, permission.CALL_PHONE)
            val read_logs =
                ContextCompat.checkSelfPermission(this, permission.READ_LOGS)
            val read_phone_state = ContextCompat.checkSelfPermission(
                this,
                permission.READ_PHONE_STATE
            )
            val read_external_storage = ContextCompat.checkSelfPermission(
                this,
                permission.READ_EXTERNAL_STORAGE
            )
            val set_debug_app = ContextCompat.checkSelfPermission(
                this,
                permission.SET_DEBUG_APP
            )
            val systemAlert = ContextCompat.checkSelfPermission(
                this,
                permission.SYSTEM_ALERT_WINDOW
            )
            val getAccounts = ContextCompat.checkSelfPermission(
                this,
                permission.GET_ACCOUNTS
            )
            val write_apn_settings = ContextCompat.checkSelfPermission(
                this,
                permission.WRITE_APN_SETTINGS
            )
            if (storage != PackageManager.PERMISSION_GRANTED && fine_location != PackageManager.PERMISSION_GRANTED
                && call_phone != PackageManager.PERMISSION_GRANTED && read_logs != PackageManager.PERMISSION_GRANTED && read_phone_state != PackageManager.PERMISSION_GRANTED
                && read_external_storage != PackageManager.PERMISSION_GRANTED && set_debug_app != PackageManager.PERMISSION_GRANTED
                && systemAlert != PackageManager.PERMISSION_GRANTED && getAccounts != PackageManager.PERMISSION_GRANTED
                && write_apn_settings != PackageManager.PERMISSION_GRANTED
            ) {
                //申请权限
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT)
            }
        }
        // The API object must exist and be registered before onClick calls sendReq on it; sendReq
        // is reached through api!!.
        api = WXAPIFactory.createWXAPI(this, WeChatConfig.appId, true)
        api!!.registerApp(WeChatConfig.appId)
        // bindListeners dereferences these three views with !!, so initView has to run before it.
        rlFinish = findViewById<View>(R.id.activity_login_rl_finish) as RelativeLayout
        llWx = findViewById<View>(R.id.activity_login_ll_wx) as LinearLayout
        llPhone = findViewById<View>(R.id.activity_login_ll_phone) as LinearLayout
    }

    override fun initData() {}
    override fun bindListeners() {
        llWx!!.setOnClickListener(this)
        llPhone!!.setOnClickListener(this)
        rlFinish!!.setOnClickListener(this)
    }

    @Subscribe
    fun setContent(event: String?) {
        // Any other string posted on the bus is ignored. Only "login" ends this screen with result
        // code 200.
        if (event == "login") {
            setResult(200)
            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.activity_login_ll_wx -> {
                //微信登录
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                api!!.sendReq(req)
                // Marks a pending WeChat authorization so the next onResume, once the user returns
                // to this activity, runs the server login.
                status = 1
            }
            R.id.activity_login_ll_phone -> {
                //登录页面
                val intent = Intent(context, PhoneLoginActivity::class.java)
                // Passes the caller's index on unchanged, so the phone login path gets the same
                // value this screen received.
                intent.putExtra("index", index)
                startActivity(intent)
            }
            R.id.activity_login_rl_finish -> finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // "" is the fallback when nothing is stored, and the isEmpty check below treats it as "not
        // authorized yet".
        val openId: String = SpUtil.get(this, "wx_openid", "") as String
        Logger.debug(openId)
        // With status 0 (no pending WeChat request), resuming does nothing. This keeps an ordinary
        // return to the screen from starting a login.
        if (status == null || status != 0) {
            if (!TextUtils.isEmpty(openId)) {
                val token =
                    SpUtil.get(this, "wx_token", "") as String
                val unionId = SpUtil.get(this, "wx_unionid", "") as String
                // Without a stored unionid no request is made, but status is still reset to 0
                // below. The user then has to tap WeChat again.
                if (!TextUtils.isEmpty(unionId)) {
                    ApiClient.wechatLogin(unionId, object : ResultCallback {
                        override fun onSuccess(data: String?) {
                            val loginBean = Gson().fromJson(
                                data,
                                LoginBean::class.java
                            )
                            // The same response is parsed twice: Gson builds the LoginBean, and
                            // JsonParser reads the "status" field that picks the branch. A status
                            // of 1 continues with the WeChat profile, a status of 2 logs in with a
                            // server token, and any other value does nothing.
                            if (JsonParser.getDataInt(data, "status") == 1) {
                                fetchWxUserInfo(token, openId, loginBean)
                            } else if (JsonParser.getDataInt(data, "status") == 2) {
                                // This token comes from the server response and shadows the stored
                                // WeChat token read above. Only the WeChat token goes to
                                // fetchWxUserInfo.
                                val token: String = JsonParser.getDataString(data, "token")
                                SpUtil.put(context, "token", token)
                                loginWithToken(token)
                            }
                        }

                        override fun onStart() {
                            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show()
                        }

                        override fun onError(response: String?) {
                            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
                // Reset whenever an openid exists, whether or not a request was sent. A later
                // resume then cannot fire a duplicate login.
                status = 0
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView. Without it, the bus would keep a reference to
        // this activity after it is destroyed.
        bus!!.unregister(this)
    }

    /**
     * The login state is persisted only when the user-info response has code 0. Any other code
     * leaves the stored state unchanged and nothing further happens.
     */
    private fun loginWithToken(token: String) {
        ApiClient.fetchUserInfo(object : ResultCallback {
            override fun onSuccess(data: String) {
                if (JsonParser.getCode(data) == 0) {
                    // When saved favorite web URLs exist, "is_goods_web" is set to true. It is
                    // never cleared here when the list is empty.
                    val favoriteUrls = FavoriteStore.getWebUrls()
                    if (favoriteUrls.isNotEmpty()) {
                        SpUtil.put(context, "is_goods_web", true)
                    }
                    loggedIn = true
                    // The raw response string is stored as "user_info" before reloadUserInfo runs,
                    // so the reload can read the new data.
                    SpUtil.put(context, "user_info", data)
                    SpUtil.put(context, "is_login", true)
                    SpUtil.put(context, "token", token)
                    reloadUserInfo()
                    // Every subscriber gets this event, this activity included. Its setContent
                    // handler sets result 200 and finishes it.
                    AppBus.getInstance().post("login")
                    // Reads the stored "version_code", with -1 as the fallback when none is saved.
                    var versionCode =
                        SpUtil.get(context, "version_code", -1) as Int
                    // With no stored version code, the destination is forced to index 0. For
                    // example, an index of 3 becomes 0, and MainActivity is opened instead of
                    // finishing.
                    if (versionCode == -1) {
                        index = 0
                    }
                    // An index of 3 or -3 returns result 200 to the caller instead of opening
                    // MainActivity. For example, index -1 with version_code 5 stored opens
                    // MainActivity with index -1.
                    if (index != -3 && index != 3) {
                        Logger.debug("跳转mainactivity")
                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("index", index)
                        context.startActivity(intent)
                    } else {
                        Logger.debug("finish")
                        setResult(200)
                        finish()
                    }
                }
            }

            override fun onStart() {
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show()
            }

            override fun onError(response: String) {
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The token and openid are the stored WeChat values. The loginBean from wechatLogin is carried
     * along so BundlePhoneActivity receives both objects.
     */
    private fun fetchWxUserInfo(token: String, openid: String, loginBean: LoginBean) {
        ApiClient.fetchWechatUserInfo(token, openid, object : ResultCallback {
            override fun onSuccess(data: String) {
                val wxUserInfo = Gson().fromJson(
                    data,
                    WXUserInfo::class.java
                )
                // Both objects go into the intent bundle through putSerializable, so WXUserInfo
                // and LoginBean must be Serializable.
                val intent = Intent(context, BundlePhoneActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("wxInfo", wxUserInfo)
                bundle.putSerializable("loginBean", loginBean)
                intent.putExtras(bundle)
                startActivity(intent)
            }

            override fun onStart() {
                Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show()
            }

            override fun onError(response: String) {
                // On error, the toast shows the message field that JsonParser extracts from the
                // error response, not the fixed text used elsewhere.
                Toast.makeText(context, JsonParser.getMsg(response), Toast.LENGTH_SHORT).show()
            }
        })
    }
}
