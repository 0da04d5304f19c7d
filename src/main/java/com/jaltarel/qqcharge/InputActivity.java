/*
 * Main entry screen: the user picks an account type, types a number and submits it to
 * OrderDetailActivity. Every click first clears input focus, and while the protocol is not
 * accepted only the protocol toggle and protocol text respond. The type list is loaded from
 * QQTypeCache on the first tap of the type selector. A history popup of recent numbers from
 * OrderDbHelper opens on long press or on the volume keys, re-querying its cursor each time.
 * onResume restarts the query service and refills the input with the last saved account. Back must
 * be pressed twice within two seconds to finish.
 */
package com.jaltarel.qqcharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltarel.qqcharge.core.DeviceUtils;
import com.jaltarel.qqcharge.data.OrderDbHelper;
import com.jaltarel.qqcharge.data.QQTypeCache;
import com.jaltarel.qqcharge.wiget.PopupButton;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * @ClassName: InputActivity
 * @Description: 主界面，有更多层次的各个界面的入口
 * 
 */
public class InputActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * 查单按钮
     */
    private Button queryButton;
    /**
     * 协议确认按钮
     */
    private ImageView protocolToggle;
    /**
     * 协议文本
     */
    private TextView protocolText;
    /**
     * 输入框
     */
    EditText qqInput;
    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 协议是否同意
     */
    private boolean protocolAccepted = true;

    /**
     * Created on first use by showHistoryPopup and reused afterwards.
     */
    PopupWindow historyPopup;

    private InputSuggestionAdapter historyAdapter;
    ListView historyList;
    /**
     * Owned by this activity. It is closed before each new query and again in onDestroy.
     */
    Cursor historyCursor;

    String[] accountTypes;
    PopupButton accountSelector;
    private AlertDialog typeDialog;
    QQTypeCache typeCache;


    private View rootView;

    /**
     * 查询记录表
     */
    private OrderDbHelper historyHelper;
    /**
     * A field initializer, so it is ready before onCreate calls createContentView.
     */
    private View.OnFocusChangeListener focusListener = new InputFocusListener(
            this);

    /**
     * Starting at 0 means the first back press always lands in the toast branch.
     */
    private long lastBackPressTime = 0;

    /**
     * Does nothing while the popup is already showing. Otherwise it re-queries recent numbers,
     * builds the popup on first call or swaps the new cursor into the adapter, and shows it only
     * when the cursor has rows.
     */
    private void showHistoryPopup() {
        if (historyPopup == null || !historyPopup.isShowing()) {
            if (historyHelper == null) {
                historyHelper = new OrderDbHelper(this);
            }
            if (historyCursor != null) {
                historyCursor.close();
                historyCursor = null;
            }
            historyCursor = historyHelper.queryRecentQQs();
            if (historyPopup == null) {
                View view = getLayoutInflater().inflate(
                        R.layout.inputhistory, null);
                historyList = (ListView) view
                        .findViewById(android.R.id.list);
                // The width is read from the input at first creation and kept for later showings.
                historyPopup = new PopupWindow(view, qqInput.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                historyAdapter = new InputSuggestionAdapter(this,
                        getApplicationContext(), historyCursor);
                historyList.setAdapter(historyAdapter);
                historyPopup.setTouchable(true);
                // 点击item后高亮，默认点击item后不高亮
                historyList.setSelected(true);
                // 第0项获得焦点
                historyList.setSelection(0);
                historyList.setOnItemClickListener(new InputItemClickListener(
                        this));
                historyList.setFocusable(true);
                historyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                historyList.setOnKeyListener(new InputKeyListener(this));
                historyPopup.setOutsideTouchable(true);
                // PopupWindow only dismisses on an outside touch when it has a background, so an
                // empty BitmapDrawable is set.
                historyPopup.setBackgroundDrawable(new BitmapDrawable());
            } else {
                historyAdapter.changeCursor(historyCursor);
                historyAdapter.notifyDataSetChanged();
            }

            // With no history rows, nothing is shown and no message is sent to popupHandler.
            if (historyCursor.getCount() > 0) {
                // 保持高亮
                historyList.setPressed(true);
                historyList.setSelected(true);
                historyPopup.showAsDropDown(qqInput);
                // Sends message 0 to popupHandler once the popup is visible.
                popupHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public final View createContentView() {
        rootView = getLayoutInflater().inflate(R.layout.mainview,
                null);

        qqInput = (EditText) rootView.findViewById(R.id.qqno);
        qqInput.setOnLongClickListener(this);
        qqInput.setOnFocusChangeListener(focusListener);

        // 找到提交按钮和监听
        submitButton = (Button) rootView.findViewById(R.id.qqorder);
        submitButton.setOnClickListener(this);

        // 找到历史记录按钮和监听
        queryButton = (Button) rootView.findViewById(R.id.querybutton);
        queryButton.setOnClickListener(this);

        // 找到协议确认按钮和监听
        protocolToggle = (ImageView) rootView.findViewById(R.id.togglebtn);
        protocolToggle.setOnClickListener(this);

        // 找到协议文本和监听
        protocolText = (TextView) rootView.findViewById(R.id.protocaltext);
        protocolText.setOnClickListener(this);
        protocolText.setText(Html.fromHtml(getString(R.string.protocal)));

        // 找到类型和监听
        accountSelector = (PopupButton) rootView.findViewById(R.id.qqtype);
        accountSelector.setOnClickListener(this);

        // Gives focus to the type selector so the number field is not focused when the screen
        // opens.
        accountSelector.requestFocus();
        // At this point the base content view is not assigned yet, so this only hides the loading
        // pane.
        setLoading(false);
        leftButton.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.viewmore));
        // Replaces the base class's header listener with this activity, which routes the tap to
        // the leftButton case.
        leftButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected final void onPreCreate() {
        super.onPreCreate();
        // 开启快捷方式服务
        startService(new Intent(getString(R.string.shortcut)));
    }

    @Override
    public void onClick(View v) {
        // Cleared on every click, before the protocol check.
        qqInput.clearFocus();
        // 如果没有同意协议
        if (!protocolAccepted) {
            // 如果按钮不是同意按钮或者是协议文本
            if (v.getId() != R.id.togglebtn && v.getId() != R.id.protocaltext) {
                // 弹出提示
                DeviceUtils.showToast(InputActivity.this,
                        R.string.hasnotagreetheprotocal);
                return;
            }
        }

        switch (v.getId()) {
        // 查看更多
        case R.id.leftButton:
            openActivity(AboutusActivity.class);
            break;


        // 查询按钮
        case R.id.querybutton:
            openActivity(QueryActivity.class);
            break;

        // 点击协议确认按钮的事件
        case R.id.togglebtn:
            // 修改按钮图片
            if (protocolAccepted) {
                protocolToggle
                        .setImageResource(R.drawable.check_box_normal);
            } else {
                protocolToggle
                        .setImageResource(R.drawable.check_box_selected);

            }
            // 取反
            protocolAccepted = !protocolAccepted;
            break;

        // 查看用户协议
        case R.id.protocaltext:
            Intent welcome = new Intent(InputActivity.this, MoreActivity.class);
            welcome.putExtra("url", "file:///android_asset/web/userprotocol.html");
            startActivity(welcome);
            break;

        // 选择类型
        case R.id.qqtype:
            String pickQqType = getString(R.string.pickqqtype);

            // Types are fetched only while none are cached. The finally block hides loading even
            // on the early return for a null list.
            if (accountTypes == null || accountTypes.length == 0) {

                try {
                    setLoading(true);
                    List<String> list = typeCache
                            .getAvailableTypes();
                    // 数据没有获得
                    if (list == null) {
                        DeviceUtils.showToast(InputActivity.this, R.string.dataerror);
                        return;
                    }
                    accountTypes = list.toArray(new String[] {});
                    if (accountTypes != null && accountTypes.length > 0) {
                        // After the first load, the first type is shown and its index 0 stored as
                        // the selector's tag.
                        accountSelector.setHtmlText(accountTypes[0]);
                        accountSelector.setTag(0);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } finally {
                    setLoading(false);
                }
            }

            // The dialog is built once, using the tag index current at that moment as its initial
            // choice.
            if (typeDialog == null) {
                int selectedIndex = 0;
                if (accountSelector.getTag() != null) {
                    selectedIndex = (Integer) accountSelector.getTag();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        InputActivity.this);
                builder.setTitle(pickQqType);
                builder.setSingleChoiceItems(accountTypes, selectedIndex,
                        new PopupSelectListener(this, accountSelector));
                typeDialog = builder.create();
            }
            typeDialog.show();
            break;

        // 提交按钮
        case R.id.qqorder:

            String qqno = qqInput.getText().toString();
            // 得到类型
            Integer qqindex = (Integer) accountSelector.getTag();
            if (qqindex == null) {
                qqindex = Integer.valueOf(0);
            }
            // 得到type对象的数组的下标
            String type = accountTypes == null ? null
                    : accountTypes[qqindex];

            // Accepts 5 to 10 characters. "12345" passes, while an 11-character input fails.
            boolean hasSearchlength = qqno.length() >= 5 && qqno.length() < 11;
            boolean hastype = !TextUtils.isEmpty(type);
            boolean canSearch = hasSearchlength && hastype;
            // 验证数据
            if (canSearch) {
                // 记住上一次查询账号
                ((MainApplication) getApplication()).getSettings()
                        .setLastAccount(qqInput.getText().toString());
                Intent i = new Intent(InputActivity.this,
                        OrderDetailActivity.class);
                //传递qq以及必要信息到确认订单页面
                i.putExtra("qqno", qqno);
                i.putExtra("qqtype", type);
                startActivity(i);
            } else {
                DeviceUtils.showToast(InputActivity.this, R.string.hasnotinputqqno);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeCache = QQTypeCache.getInstance(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            // Volume keys open the history popup instead of changing volume. onKeyUp consumes them
            // too.
            consume = true;
            showHistoryPopup();
            break;
        case KeyEvent.KEYCODE_BACK:
            consume = true;
            long now = System.currentTimeMillis();

            // For example, presses at 10000 and 11500 ms differ by 1500, so the activity finishes.
            // A press at 13000 after one at 10000 differs by 3000, so it shows the toast again and
            // resets the time.
            if (now - lastBackPressTime > 2000) {
                DeviceUtils.showToast(InputActivity.this,
                        R.string.clickquitagaintocancel);
                lastBackPressTime = now;
            } else {
                finish();
            }
            break;
        default:
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            consume = true;
            break;
        default:
            consume = super.onKeyUp(keyCode, event);
        }
        return consume;
    }

    @Override
    public boolean onLongClick(View v) {
        showHistoryPopup();
        // Returning false leaves the long press unconsumed, so the view's own long-click handling
        // can still run.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the query service on every resume, not just the first.
        startService(new Intent(getString(R.string.qrquery)));
        // Posted to the root view so it runs from the message queue after the current resume work.
        rootView.post(new InputLoadRunnable(this));

        MainApplication mainApplication = (MainApplication) getApplication();
        // Replaces whatever text is in the field with the saved last account on each resume.
        qqInput.setText(mainApplication.getSettings().getLastAccount());
    }

    @Override
    protected void onDestroy() {
        // Releases the popup cursor and database helper, both of which may never have been
        // created.
        if (historyCursor != null) {
            historyCursor.close();
        }
        if (historyHelper != null) {
            historyHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity clear focus from the number field.
        qqInput.clearFocus();
        return super.onTouchEvent(event);
    }

    int selectedPosition = 0;

    /**
     * Receives message 0 each time showHistoryPopup shows the popup.
     */
    Handler popupHandler = new InputCarouselHandler(this);

}
