/*
 * A settings row that inflates view_settings into itself and sets up its icon, title, info text,
 * switch and open image from SettingsView attributes. Each constructor stores the context, the
 * attributes and the default style attribute before calling initView, because initView reads those
 * fields when it obtains the styled attributes. The public setters then change the row at runtime,
 * and callers can set the switch, attach its listener or click it from code.
 */
package apps.ijpdualsimassistance.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.ijpdualsimassistance.R;
import apps.ijpdualsimassistance.utils.Utils;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class SettingsView extends RelativeLayout {

  final Context context;
  /**
   * Null when the one-argument constructor is used; styleAttr stays 0 unless the three-argument
   * constructor sets it.
   */
  AttributeSet attrs;
  ImageView imageOpen;
  TextView textTitle, textInfo;
  SwitchMaterial switchState;
  ImageView imageIcon;
  int styleAttr;

  public SettingsView (Context context) {
    super (context);
    this.context = context;
    initView ();
  }

  public SettingsView (Context context, AttributeSet attrs) {
    super (context, attrs);
    this.context = context;
    this.attrs = attrs;
    initView ();
  }

  public SettingsView (Context context, AttributeSet attrs, int defStyleAttr) {
    super (context, attrs, defStyleAttr);
    this.context = context;
    this.attrs = attrs;
    this.styleAttr = defStyleAttr;
    initView ();
  }

  private void initView () {
    // Inflation has to come first, because the findViewById calls below look up children of the
    // layout attached to this view.
    inflate (context, R.layout.view_settings, this);
    TypedArray array = context.obtainStyledAttributes (
        attrs, R.styleable.SettingsView, styleAttr, 0);

    imageIcon = findViewById (R.id.image_icon);
    textTitle = findViewById (R.id.text_title);
    textInfo = findViewById (R.id.text_info);
    switchState = findViewById (R.id.switch_state);
    imageOpen = findViewById (R.id.image_open);
    setAttrsToView (array);
    // The array is recycled only after setAttrsToView has read every attribute from it.
    array.recycle ();
  }

  public void setAttrsToView (TypedArray typedArray) {
    textTitle.setText (typedArray.getText (R.styleable.SettingsView_settingTitle));
    // Without an icon, the icon's visibility comes from settingOpenVisibility, defaulting to GONE,
    // and the title is enlarged to 20sp.
    if (typedArray.getDrawable (R.styleable.SettingsView_settingIcon) != null) {
      imageIcon.setImageDrawable (typedArray.getDrawable (R.styleable.SettingsView_settingIcon));
    } else {
      imageIcon.setVisibility (typedArray.getInteger (
          R.styleable.SettingsView_settingOpenVisibility, View.GONE));
      textTitle.setTextSize (TypedValue.COMPLEX_UNIT_SP, 20);
    }
    // Tinting is on unless settingIconTint is false; the colour defaults to the theme's colorIcon.
    if (typedArray.getBoolean (R.styleable.SettingsView_settingIconTint, true)) {
      imageIcon.setImageTintList (ColorStateList.valueOf (typedArray.getColor (
          R.styleable.SettingsView_settingIconTintColor,
          Utils.getAttrColor (context, R.attr.colorIcon))));
    }
    // The info text is copied only when settingInfoVisibility resolves to View.VISIBLE, its
    // default; otherwise the layout's own text stays, and the next statement applies the
    // visibility in every case.
    if (typedArray.getInteger (R.styleable.SettingsView_settingInfoVisibility, View.VISIBLE)
        == View.VISIBLE) {
      textInfo.setText (typedArray.getText (R.styleable.SettingsView_settingInfo));
    }
    textInfo.setVisibility (typedArray.getInteger (
        R.styleable.SettingsView_settingInfoVisibility, View.VISIBLE));
    switchState.setVisibility (typedArray.getInteger (
        R.styleable.SettingsView_settingSwitchVisibility, View.VISIBLE));
    // settingOpenVisibility is read a second time here, so when no icon is given it controls both
    // the icon and the open image.
    imageOpen.setVisibility (typedArray.getInteger (
        R.styleable.SettingsView_settingOpenVisibility, View.GONE));
  }

  public void setInfo (String info) {
    this.textInfo.setText (info);
  }

  public void setTitle (String title) {
    textTitle.setText (title);
  }

  public void setImageIcon (Drawable drawable) {
    imageIcon.setImageDrawable (drawable);
    // Padding is 5 times Utils.getDensity, truncated by the cast; for example, 2.75 gives 13 on
    // every side. It is applied only to icons set through this method, not to icons from XML.
    int padding = (int) (5 * Utils.getDensity (context));
    imageIcon.setPadding (padding, padding, padding, padding);
  }

  public void setSwitchState (boolean checked) {
    // If the state changes, setChecked also fires any listener registered through
    // setOnSwitchListener, so setting the state before registering avoids running the handler.
    switchState.setChecked (checked);
  }

  public void setOnSwitchListener (
      CompoundButton.OnCheckedChangeListener listener) {
    switchState.setOnCheckedChangeListener (listener);
  }

  public void performSwitchClick () {
    // performClick toggles the switch as a user tap would, so the checked-change listener runs
    // with the new state.
    switchState.performClick ();
  }
}
