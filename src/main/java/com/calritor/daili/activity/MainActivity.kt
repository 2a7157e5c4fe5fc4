/*
 * Hosts five tab fragments switched by one radio group and tracks which tab is selected. initView
 * parses stored user info, binds the views and adds all five fragments; initEventListeners
 * dereferences those views, so it must run after initView, and it checks the starting tab. Each
 * tab change logs an analytics event and calls replaceFragment. checkIndex remembers the last tab,
 * so screens opened from the mine tab return with request code 8 and onActivityResult checks that
 * tab again. Bus strings "login" and "update" reload user info, and two back presses within 1.5
 * seconds close the activity.
 */
package com.calritor.daili.activity

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.Parcel
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import com.calritor.daili.R
import com.calritor.daili.api.UrlBuilder
import com.calritor.daili.bean.UserInfo
import com.calritor.daili.helper.AppBus
import com.calritor.daili.helper.QrCodeUtils
import com.calritor.daili.helper.ResultCallback
import com.calritor.daili.helper.WeChatConfig
import com.calritor.daili.fragment.main.BrandFragment
import com.calritor.daili.fragment.main.HomeFragment
import com.calritor.daili.fragment.main.MineFragment
import com.calritor.daili.fragment.main.ShowFragment
import com.calritor.daili.fragment.main.TmallFragment
import com.calritor.daili.util.AccountUtil
import com.calritor.daili.util.ApiClient
import com.calritor.daili.util.ChannelUtil
import com.calritor.daili.util.ClipboardUtil
import com.calritor.daili.util.SpUtil
import com.google.gson.Gson
import com.squareup.otto.Subscribe
import com.tencent.bugly.beta.upgrade.UpgradeStateListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.xu.my_library.ShareManager
import java.io.File

class MainActivity() : BaseActivity(), UpgradeStateListener {

  /**
   * Registered in initView and unregistered in onDestroy, so this activity receives String posts
   * in between.
   */
  private var bus: AppBus? = null
  /**
   * Created in initData; onDestroy dereferences it with !!, so initData must have run before the
   * activity is destroyed.
   */
  private var exitHandler: Handler? = null
  private var btnSharePerson: Button? = null
  private var btnShareCircle: Button? = null
  private var btnSaveView: Button? = null
  private var btnCreateBitmap: Button? = null
  private var btnCopy: Button? = null
  private var btnWxLogin: Button? = null
  private var radioGroup: RadioGroup? = null
  private var mainView: View? = null
  private var shareManager: ShareManager? = null
  private var mainLayout: RelativeLayout? = null
  private var bitmapView: ImageView? = null
  private var wxApi: IWXAPI? = null
  private var requestCamera: Int = 0
  private val fragments = ArrayList<Fragment>()
  private val fileList = ArrayList<File>()
  private val labelList = ArrayList<String>()
  /**
   * Tab index taken from the "index" extra, 0 when the extra is absent.
   */
  private var initialIndex: Int? = 0
  private var showPay: Int? = -1
  private val dirPath = Environment.getExternalStorageDirectory().absolutePath
  private val fileName: String = "$dirPath/ScreenshotUtil.png"
  /**
   * Last selected tab; the value 4 (mine) makes toFulishe and startLogin wait for a result with
   * request code 8.
   */
  private var checkIndex: Int? = 0
  private var currentIndex: Int? = 0

  // Tracks the selected tab, reports it to analytics and switches the fragment
  private val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
    val view: View? = group.findViewById(checkedId)
    // The radio button's position among the group's children is used as the fragment index, so the
    // layout's button order must match the order of the fragments list. A view that is not a child
    // gives -1, which matches no branch below, and replaceFragment then commits nothing.
    currentIndex = group.indexOfChild(view)
    if (currentIndex == 0) {
      MobclickAgent.onEvent(context, "main_home", ChannelUtil.getChannel(context))
    } else if (currentIndex == 2) {
      MobclickAgent.onEvent(context, "main_brand", ChannelUtil.getChannel(context))
    } else if (currentIndex == 1) {
      MobclickAgent.onEvent(context, "main_welfare", ChannelUtil.getChannel(context))
    } else if (currentIndex == 3) {
      MobclickAgent.onEvent(context, "main_show", ChannelUtil.getChannel(context))
    } else if (currentIndex == 4) {
      MobclickAgent.onEvent(context, "main_mine", ChannelUtil.getChannel(context))
    }
    // Runs before checkIndex is updated, so during the switch checkIndex still holds the previous
    // tab.
    replaceFragment(currentIndex!!)
    checkIndex = currentIndex
  }

  private var exitPressed: Boolean = false

  /**
   * Reads values in a fixed order: initialIndex, then checkIndex, then one byte for exitPressed,
   * where any nonzero byte means true.
   */
  constructor(parcel: Parcel) : this() {
    initialIndex = parcel.readValue(Int::class.java.classLoader) as? Int
    checkIndex = parcel.readValue(Int::class.java.classLoader) as? Int
    exitPressed = parcel.readByte() != 0.toByte()
  }

  /**
   * The upgrade callbacks from the listener interface all have empty bodies.
   */
  override fun onUpgrading(isUpdating: Boolean) {

  }

  override fun onUpgradeSuccess(isSuccess: Boolean) {

  }

  override fun onDownloadCompleted(isDownloaded: Boolean) {

  }

  override fun onUpgradeFailed(isFailed: Boolean) {

  }

  override fun onUpgradeNoVersion(isNoVersion: Boolean) {

  }

  // Opens the welfare page; from the mine tab the result comes back with request code 8
  fun toFulishe() {
    // The URL combines the user level, the stored token (empty when none is saved) and the version
    // name from getAppInfo, which may be null.
    val intent = Intent(context, WebActivity::class.java)
    intent.putExtra("url", UrlBuilder.buildWelfareUrl(context, userData.user_level, SpUtil.get(context, "token", "") as String, getAppInfo()))
    intent.putExtra("title", "福利社")
    // Code 3 reaches onActivityResult's default branch, which refetches user info; code 8 checks
    // the mine tab again.
    if (checkIndex != 4) {
      startActivityForResult(intent, 3)
    } else {
      startActivityForResult(intent, 8)
    }
  }

  /**
   * Does nothing when no token is stored. Otherwise a refresh result of "login" leads to
   * startLogin, and any other result or an error opens the welfare page.
   */
  fun checkToken() {
    val token = SpUtil.get(context, "token", "") as String
    if (!TextUtils.isEmpty(token)) {
      ApiClient.refreshLogin(object : ResultCallback {
        override fun onStart() {
          toFulishe()
        }

        override fun onSuccess(result: String) {
          if (result == "login") {
            startLogin()
          } else {
            toFulishe()
          }
        }

        override fun onError(message: String) {
          toFulishe()
        }
      })
    }
  }

  private fun startLogin() {
    // Stored account data is cleared before the login screen opens, and the screen receives an
    // "index" extra of 2.
    AccountUtil.logout(context)
    val intent = Intent(context, LoginActivity::class.java)
    intent.putExtra("index", 2)
    // Only the mine tab waits for a result, so finishing login from there returns to that tab.
    if (checkIndex != 4) {
      startActivity(intent)
    } else {
      startActivityForResult(intent, 8)
    }
  }

  /**
   * Returns null when the package lookup throws, because the exception is swallowed.
   */
  private fun getAppInfo(): String? {
    var versionName: String? = null
    try {
      val pn = packageName
      versionName = context.packageManager.getPackageInfo(pn, 0).versionName

    } catch (e: Exception) {

    }
    return versionName
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_main
  }

  override fun initEventListeners() {

    initialIndex = intent.getIntExtra("index", 0)
    showPay = intent.getIntExtra("show_pay", -1)
    // The listener is attached before any button is checked, so the checks below already run
    // replaceFragment.
    radioGroup!!.setOnCheckedChangeListener(onCheckedChangeListener)
    (radioGroup!!.getChildAt(0) as RadioButton).isChecked = true
    // Then the tab asked for: from the home tab, whose switch took the mine fragment off, so that tab 4
    // can add it again. An index outside the tabs leaves the home tab.
    (radioGroup!!.getChildAt(initialIndex!!) as RadioButton?)?.isChecked = true
    // This activity is subscribed for Strings as well, but setContent ignores "show_new".
    AppBus.getInstance().post("show_new")
    btnSharePerson!!.setOnClickListener(this)
    btnShareCircle!!.setOnClickListener(this)
    btnSaveView!!.setOnClickListener(this)
    btnCreateBitmap!!.setOnClickListener(this)
    btnCopy!!.setOnClickListener(this)
    btnWxLogin!!.setOnClickListener(this)

  }

  override fun isDark(): Boolean {
    return true
  }

  public override fun onStart() {
    super.onStart()

  }

  override fun initView(savedInstanceState: Bundle?) {
    bus = AppBus.getInstance()
    bus!!.register(this)
    AppBus.getInstance().postInt(1)
    val userInfos = SpUtil.get(context, "user_info", "") as String
    // An empty stored string skips parsing, so userData keeps the value it already had.
    if (!TextUtils.isEmpty(userInfos)) {
      // Replaces userData with the parsed data; malformed JSON is not caught here.
      val userInfo = Gson().fromJson(userInfos, UserInfo::class.java)
      userData = userInfo.data

    }


    // The push alias is the user id, sent with sequence number 1.
    if (loggedIn && userData != null) {

      JPushInterface.setAlias(context, 1, userData.user_id.toString())
    }

    btnSharePerson = findViewById(R.id.btn_share_person) as Button
    radioGroup = findViewById(R.id.activity_main_rgs) as RadioGroup
    mainView = findViewById(R.id.activity_main_View) as View
    btnShareCircle = findViewById(R.id.btn_share_circle) as Button
    btnSaveView = findViewById(R.id.btn_save_view) as Button
    btnCreateBitmap = findViewById(R.id.btn_create_bitmap) as Button
    btnWxLogin = findViewById(R.id.btn_wx_login) as Button
    btnCopy = findViewById(R.id.btn_copy) as Button
    bitmapView = findViewById(R.id.bitmap) as ImageView


    // List position is the tab index: 0 home, 1 brand, 2 tmall, 3 show, 4 mine.
    fragments.add(HomeFragment())
    fragments.add(BrandFragment())
    fragments.add(TmallFragment())
    fragments.add(ShowFragment())
    fragments.add(MineFragment())




    val transaction = fragmentManager.beginTransaction()
    // All five fragments are added at once and none is hidden here; the first tab check in
    // initEventListeners hides all but one.
    transaction.add(R.id.fragment, fragments.get(4))
        .add(R.id.fragment, fragments.get(3))
        .add(R.id.fragment, fragments.get(2))
        .add(R.id.fragment, fragments.get(1))
        .add(R.id.fragment, fragments.get(0))
    transaction.commit()
  }

  override fun onDestroy() {
    super.onDestroy()
    bus!!.unregister(this)
    // Drops a pending exit-flag reset so it cannot run after destruction.
    exitHandler!!.removeCallbacksAndMessages(null)
  }


  /**
   * Every index but 4 hides three fragments, shows the chosen one and removes the mine fragment.
   * For example, index 2 hides 3, 1 and 0, shows 2 and removes 4. Index 4 hides 0 to 3 and adds
   * the mine fragment back, so that fragment is attached anew each time its tab is chosen. Indices
   * outside 0 to 4 commit nothing.
   */
  private fun replaceFragment(fragmentIndex: Int) {
    val transaction = fragmentManager.beginTransaction()

    if (fragmentIndex == 0) {
      transaction.remove(fragments.get(4))
          .hide(fragments.get(3))
          .hide(fragments.get(2))
          .hide(fragments.get(1))
          .show(fragments.get(0)).commit()
    } else if (fragmentIndex == 1) {
      transaction.remove(fragments.get(4))
          .hide(fragments.get(3))
          .hide(fragments.get(2))
          .hide(fragments.get(0))
          .show(fragments.get(1)).commit()
    } else if (fragmentIndex == 2) {
      transaction.remove(fragments.get(4))
          .hide(fragments.get(3))
          .hide(fragments.get(1))
          .hide(fragments.get(0))
          .show(fragments.get(2)).commit()
    } else if (fragmentIndex == 3) {

      transaction.remove(fragments.get(4))
          .hide(fragments.get(0))
          .hide(fragments.get(2))
          .hide(fragments.get(1))
          .show(fragments.get(3)).commit()

    } else if (fragmentIndex == 4) {

      transaction.hide(fragments.get(0))
          .hide(fragments.get(3))
          .hide(fragments.get(2))
          .hide(fragments.get(1))
          .add(R.id.fragment, fragments.get(4)).commit()
    }

  }

  @Subscribe
  fun setContent(content: String) {
    if (content == "login") {
      reloadUserInfo()
    } else if (content != "check_mine" && content == "update") {
      reloadUserInfo()
    }
  }

  override fun initData() {
    // Clears the "press back again" flag after the delay
    exitHandler = object : Handler() {
      override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        exitPressed = false

      }
    }
    // The API object is created with the configured app id and registered before any WeChat call
    // is made through wxApi.
    wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.appId, true)
    wxApi!!.registerApp(WeChatConfig.appId)
    mainLayout = findViewById(R.id.activity_main_id) as RelativeLayout?
  }

  private fun check() {
    (radioGroup!!.getChildAt(4) as RadioButton).isChecked = true

  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    // First press: the flag is set, a reset message is scheduled 1500 ms later and false is
    // returned without calling super, so the activity stays open. A second press before the reset
    // calls finish; after the reset the cycle starts over.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (!exitPressed) {
        exitPressed = true
        exitHandler!!.sendEmptyMessageDelayed(0, 1500)
        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
        return false

      } else {
        finish()

      }

    }
    return super.onKeyDown(keyCode, event)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Request code 8 returns to the mine tab
    if (requestCode == 8) {
      check()
    } else {
      // Covers every other request code, for example 3 from the welfare page, by refetching user
      // info.
      fetchUserInfo()

    }

  }

  override fun onResume() {
    super.onResume()

  }

  /**
   * The two share buttons only show a wait toast, the bitmap button draws a QR code into
   * bitmapView and the copy button puts fixed text on the clipboard.
   */
  override fun onClick(view: View) {
    when (view.id) {
      R.id.btn_share_person -> {
        Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT).show()

      }
      R.id.btn_share_circle -> {
        Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT).show()

      }

      R.id.btn_create_bitmap -> {
        // The QR code encodes a fixed image URL, not data from the user.
        val bitmap = QrCodeUtils.createQrCode("https://gd2.alicdn.com/imgextra/i1/2259324182/TB2sdjGm0BopuFjSZPcXXc9EpXa_!!2259324182.jpg")
        bitmapView!!.setImageBitmap(bitmap)
      }
      R.id.btn_copy -> {
        ClipboardUtil.copy("这个是复制的文本" ,this , "")
      }

    }
  }
}
