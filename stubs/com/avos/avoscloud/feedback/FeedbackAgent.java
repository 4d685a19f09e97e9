// Stand-in for LeanCloud's FeedbackAgent: in-process store, see README.
package com.avos.avoscloud.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens the plain feedback screen (ThreadActivity); a sent message is saved as a UserFeedback row. */
public class FeedbackAgent {
  private final Context context;

  public FeedbackAgent(Context context) {
    this.context = context;
  }

  public void startDefaultThreadActivity() {
    Intent intent = new Intent(context, ThreadActivity.class);
    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
