/*
 * Skips straight past the splash screen: on creation it starts VideoChatActivity and then finishes
 * itself, so Back does not return to it.
 */
package com.telnolia.tv;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class SplashActivity extends AppCompatActivity {
   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      Intent intent = new Intent(this, VideoChatActivity.class);
      this.startActivity(intent);
      this.finish();
   }
}
