// Stand-in for LeanCloud's feedback screen: in-process store, see README.
package com.avos.avoscloud.feedback;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

/**
 * A plain feedback page built in code: the user types a message (and optionally a contact) and
 * sends it; it is saved as a UserFeedback object (content, contact, user) and the page closes.
 */
public class ThreadActivity extends Activity {
  EditText content;
  EditText contact;
  Button send;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int pad = (int) (16 * getResources().getDisplayMetrics().density);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(pad, pad, pad, pad);
    root.setBackgroundColor(Color.WHITE);

    TextView title = new TextView(this);
    title.setText("意见反馈");
    title.setTextSize(20);
    title.setTextColor(Color.BLACK);
    root.addView(title);

    content = new EditText(this);
    content.setHint("请写下您的意见或遇到的问题");
    content.setMinLines(5);
    content.setGravity(Gravity.TOP | Gravity.START);
    content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));

    contact = new EditText(this);
    contact.setHint("联系方式（选填）");
    contact.setSingleLine(true);
    root.addView(contact, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));

    send = new Button(this);
    send.setText("发送");
    send.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendFeedback();
      }
    });
    root.addView(send);
    setContentView(root);
  }

  void sendFeedback() {
    String text = content.getText().toString().trim();
    if (text.isEmpty()) {
      Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
      return;
    }
    send.setEnabled(false);
    AVObject feedback = new AVObject("UserFeedback");
    feedback.put("content", text);
    feedback.put("contact", contact.getText().toString().trim());
    if (AVUser.getCurrentUser() != null) feedback.put("user", AVUser.getCurrentUser());
    feedback.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException e) {
        if (e == null) {
          Toast.makeText(ThreadActivity.this, "反馈已发送，谢谢！", Toast.LENGTH_SHORT).show();
          finish();
        } else {
          send.setEnabled(true);
          Toast.makeText(ThreadActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
}
