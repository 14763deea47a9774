/*
 * Non-cancelable dialog that shows legal notices read line by line from a raw resource, plus a
 * link that opens the privacy page through an ACTION_VIEW intent; only the OK button closes it.
 * Creating it also logs a screen view to analytics under a fixed title.
 */
package com.sytetor.snapcheats.wordwars;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.analytics.Analytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LegalDialog extends DialogFragment
{

  /**
   * Screen name sent to analytics each time a dialog instance is created.
   */
  private static String dialogTitle = "Legal Dialog";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Style
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialogTheme);
    // With cancel disabled, back presses and taps outside the dialog do nothing.
    setCancelable(false);
    Analytics.logScreen(getActivity(), dialogTitle);
  }

  public static LegalDialog newInstance() {
    final LegalDialog newInstance = new LegalDialog();

    return newInstance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout
    final View view = inflater.inflate(R.layout.dialog_legal, container, false);

    // Hyper link
    final TextView privacyLink = view.findViewById(R.id.tv_privacy_link);
    // Gives the plain TextView its link colour so it reads as a hyperlink; the click listener
    // below does the navigation.
    privacyLink.setTextColor(privacyLink.getLinkTextColors().getDefaultColor());
    privacyLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.appmaker.example/privacy/apps"));
        getActivity().startActivity(intent);
      }
    });

    // Legal notices
    final TextView filenameLegal = view.findViewById(R.id.tv_legal_notices);
    // The raw file is read on the main thread while the view is built.
    filenameLegal.setText(loadLegalText(getActivity()));

    // OK button simply dismisses
    final Button okButton = view.findViewById(R.id.btn_ok);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    return view;
  }

  final private static String loadLegalText(Activity activity)
  {
    // Read legal text from raw resource
    InputStream inputStream = activity.getResources().openRawResource(R.raw.legal);

    InputStreamReader inputreader = new InputStreamReader(inputStream);
    StringBuilder text = new StringBuilder();
    String line;
    // Closing the reader closes the resource stream under it.
    try (BufferedReader buffreader = new BufferedReader(inputreader)) {
      while (( line = buffreader.readLine()) != null) {
        text.append(line);
        // readLine strips line terminators, so each line gets a '\n' back and a non-empty file's
        // text always ends with a newline.
        text.append('\n');
      }
    } catch (IOException e) {
      // On a read error, any lines already read are kept and this message is appended after them.
      text.append("Error reading EULA File");
    }
    return text.toString();
  }
}
