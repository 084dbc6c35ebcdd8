/*
 * Runs the personal settings screen: buttons open the history or favorites list, clear stored
 * history and favorites, and edit the calculator key ("jumpFormula" in gg_calc_prefs). A Telegram
 * handle read from xapp_prefs is shown at the top. onCreate sets a disabled placeholder and binds
 * the handle, and onResume binds it again so a value saved while the screen was hidden appears.
 * parseTgHandle accepts several input forms and reduces them to a bare handle before bindTgIfValid
 * shows it. The formula dialog attaches its button handlers only after it is shown, so invalid
 * input leaves it open.
 */
package com.example.xapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.web.FavoritesHistory;

public class PersonalActivity extends AppCompatActivity {

    // 顶部区域
    private TextView tgTextView;     // 可点击的 @handle
    private View tgRow;              // Telegram 行容器

    // 列表按钮区域
    private Button historyButton;    // 历史记录
    private Button favoritesButton;  // 网址收藏
    private Button clearButton;      // 清理缓存
    private Button formulaButton;    // 修改计算器密钥

    /** 尝试绑定 @handle 到控件；返回是否绑定成功 */
    private boolean bindTgIfValid(String rawHandle) {
        String handle = parseTgHandle(rawHandle);
        // On failure the view returns to the disabled "@未配置" placeholder, so a handle removed
        // or made invalid while the page was hidden is no longer shown or clickable.
        if (handle != null && tgTextView != null) {
            SpannableString ss = new SpannableString("@" + handle);
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
            tgTextView.setText(ss);
            tgTextView.setEnabled(true);
            // setOnClickListener replaces any earlier listener, so repeated binds from onResume do
            // not stack handlers.
            tgTextView.setOnClickListener(v -> onTgClick(handle));
            Log.d("PersonalActivity", "bindTgIfValid: bind @" + handle);
            return true;
        } else {
            // 这里保持简洁，不在 UI 上提示
            if (tgTextView != null) {
                tgTextView.setText("@未配置");
                tgTextView.setEnabled(false);
            }
            Log.d("PersonalActivity", "bindTgIfValid: handle invalid -> " + rawHandle);
            return false;
        }
    }

    /** 解析可能的字符串，提取有效的 TG handle（4~32位 [a-zA-Z0-9_]） */
    private String parseTgHandle(String raw) {
        // Null or blank input gives null, which the caller shows as the "@未配置" placeholder.
        if (raw == null) return null;
        String s = raw.trim();
        if (s.isEmpty()) return null;

        // 1) @handle
        if (s.startsWith("@")) s = s.substring(1);

        // 2) tg://resolve?domain=handle
        String lower = s.toLowerCase();
        String tgPrefix = "tg://resolve?domain=";
        int idx = lower.indexOf(tgPrefix);
        if (idx >= 0) {
            String candidate = s.substring(idx + tgPrefix.length());
            int amp = candidate.indexOf('&');
            if (amp >= 0) candidate = candidate.substring(0, amp);
            // A candidate that fails the 4–32 character pattern does not end the parse; the later
            // forms are still tried.
            if (candidate.matches("[A-Za-z0-9_]{4,32}")) return candidate;
        }

        // 3) https://t.me/handle 或 https://t.me/joinchat/XXXX(不抓取) 或 https://telegram.me/username
        if (s.matches("(?i)^https?://(t\\.me|telegram\\.me)/.+")) {
            try {
                Uri u = Uri.parse(s);
                String path = u.getLastPathSegment(); // 例如 t.me/handle 或 joinchat/XXXX
                if (path != null && path.matches("[A-Za-z0-9_]{4,32}")) return path;
                String dom = u.getQueryParameter("domain");
                if (dom != null && dom.matches("[A-Za-z0-9_]{4,32}")) return dom;
            } catch (Exception ignored) {}
        }

        // 4) 纯用户名
        if (s.matches("[A-Za-z0-9_]{4,32}")) return s;

        // No form matched.
        return null;
    }

    // 统一校验：必须是 “左侧非空 = 右侧非空”，且右侧为数字（可小数）
    private boolean isValidFormula(String formula) {
        if (formula == null) return false;
        // Whitespace is removed before splitting, so " 2 + 6 = 8 " becomes "2+6=8". With '=' at
        // index 3, left is "2+6" and right is "8", which is valid.
        String f = formula.replaceAll("\\s+", ""); // 去空格
        int eq = f.indexOf('=');
        // The split uses the first '='. "=8" fails with eq 0, and "2+6=" fails because '=' is the
        // last character. "1=2=3" passes this check, but its right side "2=3" then fails the
        // number pattern.
        if (eq <= 0 || eq >= f.length() - 1) {
            return false; // 没等号在中间，或等号在首/尾
        }
        String left = f.substring(0, eq);
        String right = f.substring(eq + 1);
        if (left.isEmpty() || right.isEmpty()) return false;

        // 右侧必须是数字（可小数）
        return right.matches("[0-9]+(\\.[0-9]+)?");
    }

    // ===== 点击事件 =====

    private void onTgClick(String handle) {
        openTelegram(handle);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void openHistory(View v) {
        Intent i = new Intent(this, HistoryListActivity.class);
        // Both list buttons open the same screen; this boolean extra selects history (true) or
        // favorites (false).
        i.putExtra("isHistory", true);
        startActivity(i);
    }

    private void openFavorites(View v) {
        Intent i = new Intent(this, HistoryListActivity.class);
        i.putExtra("isHistory", false);
        startActivity(i);
    }

    /**
     * Sends the clear-cache broadcast for any registered receiver, then clears FavoritesHistory
     * storage and also drops the two list keys from app_prefs.
     */
    private void onClearConfirmed(DialogInterface d, int w) {
        // 广播通知清理 WebView 缓存
        Intent i = new Intent("com.example.xapp.ACTION_CLEAR_WEBVIEW_CACHE");
        sendBroadcast(i);
        FavoritesHistory history = new FavoritesHistory(this);
        history.clearAll();
        SharedPreferences sp = getSharedPreferences("app_prefs", MODE_PRIVATE);
        sp.edit().remove("history_list").remove("favorite_list").apply();
        Toast.makeText(this, "已清理历史和收藏", Toast.LENGTH_SHORT).show();
    }

    private void showClearDialog(View v) {
        new AlertDialog.Builder(this)
                .setTitle("清理缓存")
                .setMessage("确认要清理历史记录和收藏吗？")
                .setPositiveButton("确认", this::onClearConfirmed)
                .setNegativeButton("取消", null)
                .show();
    }

    private void showFormulaDialog(View v) {
        showFormulaEditor();
    }

    /**
     * The dialog is dismissed only on success, so after an error message the user can correct the
     * text in place.
     */
    private void saveFormula(EditText input, SharedPreferences sp, AlertDialog dialog, View v) {
        String formula = input.getText().toString().trim();
        if (!isValidFormula(formula)) {
            Toast.makeText(this, "格式错误：请按“算式=结果”输入，例如 2+6=8", Toast.LENGTH_SHORT).show();
            return;
        }
        // 限制允许的字符（只允许数字、+-*/ . 括号 = ）
        if (!formula.matches("[0-9+\\-*/().=\\s]+")) {
            Toast.makeText(this, "仅允许数字与符号 . + - * / ( ) 和 =", Toast.LENGTH_SHORT).show();
            return;
        }
        sp.edit().putString("jumpFormula", formula).apply();
        Toast.makeText(this, "已保存：" + formula, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    private void resetFormula(SharedPreferences sp, AlertDialog dialog, View v) {
        // This default must match the fallback used in showFormulaEditor.
        sp.edit().putString("jumpFormula", "2+6=8").apply();
        Toast.makeText(this, "已恢复默认：2+6=8", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * getButton returns the buttons only once the dialog is shown, so this runs from the
     * OnShowListener. Replacing their click listeners stops AlertDialog's automatic dismiss for
     * Save and Reset. Cancel keeps the default and simply closes.
     */
    private void bindDialogButtons(AlertDialog dialog, EditText input, SharedPreferences sp, DialogInterface dd) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> saveFormula(input, sp, dialog, v));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener(v -> resetFormula(sp, dialog, v));
    }

    private void openTelegram(String handle) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("tg://resolve?domain=" + handle)));
        } catch (Exception e) {
            // 未安装 Telegram，用网页打开
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://t.me/" + handle)));
        }
    }

    /** 以编辑框形式修改计算器密钥 */
    private void showFormulaEditor() {
        // No parent is given because the dialog supplies its own container through setView.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_formula, null, false);
        EditText input = view.findViewById(R.id.formula_input);
        TextView preview = view.findViewById(R.id.formula_current);

        // The formula lives in gg_calc_prefs, a different file from the xapp_prefs and app_prefs
        // used elsewhere on this screen. This same sp is passed to the save and reset handlers.
        SharedPreferences sp = getSharedPreferences("gg_calc_prefs", MODE_PRIVATE);
        String cur = sp.getString("jumpFormula", "2+6=8");
        // A stored blank value is treated the same as a missing one and shown as the default.
        if (cur == null || cur.trim().isEmpty()) cur = "2+6=8";
        preview.setText("当前：" + cur);
        input.setText(cur);
        // Places the cursor at the end of the prefilled text.
        input.setSelection(input.getText().length());

        // The Save and Reset buttons get null listeners so that the buttons exist; their real
        // handlers are attached after show.
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setTitle("修改计算器密钥")
                        .setView(view)
                        .setPositiveButton("保存", null) // 手动控制关闭
                        .setNegativeButton("取消", null)
                        .setNeutralButton("恢复默认", null)
                        .create();

        dialog.setOnShowListener(dd -> bindDialogButtons(dialog, input, sp, dd));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        // 列表按钮 & 返回
        historyButton     = findViewById(R.id.history_button);
        favoritesButton   = findViewById(R.id.favorites_button);
        clearButton       = findViewById(R.id.clear_button);
        formulaButton     = findViewById(R.id.formula_button);
        ImageButton backButton        = findViewById(R.id.back_button);

        backButton.setOnClickListener(this::onBackClick);

        // 按钮点击逻辑
        historyButton.setOnClickListener(this::openHistory);
        favoritesButton.setOnClickListener(this::openFavorites);
        clearButton.setOnClickListener(this::showClearDialog);

        // 修改计算器密钥 -> 弹窗修改
        formulaButton.setOnClickListener(this::showFormulaDialog);

        // 顶部 TG 区域
        tgRow = findViewById(R.id.tg_row);
        tgTextView = findViewById(R.id.tg_handle);
        // The handle view is null-checked here and in bindTgIfValid, so a layout without tg_handle
        // still works.
        if (tgTextView != null) {
            tgTextView.setText("@未配置");
            tgTextView.setEnabled(false);
            tgTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // 读取 handle：xapp_prefs/tg_handle
        SharedPreferences sp = getSharedPreferences("xapp_prefs", MODE_PRIVATE);
        // A missing key yields null, so the placeholder set above stays.
        String fromPrefs = sp.getString("tg_handle", null);
        Log.d("PersonalActivity", "onCreate read tg_handle=" + fromPrefs);
        bindTgIfValid(fromPrefs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从 xapp_prefs 读实时刷新
        SharedPreferences sp = getSharedPreferences("xapp_prefs", MODE_PRIVATE);
        String fromPrefs = sp.getString("tg_handle", null);
        Log.d("PersonalActivity", "onResume read tg_handle=" + fromPrefs);
        // onCreate and onResume both run on first start, so the handle is bound twice; binding is
        // idempotent, so this is harmless.
        bindTgIfValid(fromPrefs);
    }
}
