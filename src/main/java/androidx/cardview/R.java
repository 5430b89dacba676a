package androidx.cardview;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int cardBackgroundColor = 0x7f040081;

    public static final int cardCornerRadius = 0x7f040082;

    public static final int cardElevation = 0x7f040083;

    public static final int cardMaxElevation = 0x7f040085;

    public static final int cardPreventCornerOverlap = 0x7f040086;

    public static final int cardUseCompatPadding = 0x7f040087;

    public static final int cardViewStyle = 0x7f040088;

    public static final int contentPadding = 0x7f0400ea;

    public static final int contentPaddingBottom = 0x7f0400eb;

    public static final int contentPaddingLeft = 0x7f0400ed;

    public static final int contentPaddingRight = 0x7f0400ee;

    public static final int contentPaddingTop = 0x7f0400f0;

    private attr() {
    }
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f060031;

    public static final int cardview_light_background = 0x7f060032;

    public static final int cardview_shadow_end_color = 0x7f060033;

    public static final int cardview_shadow_start_color = 0x7f060034;

    private color() {
    }
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f070055;

    public static final int cardview_default_elevation = 0x7f070056;

    public static final int cardview_default_radius = 0x7f070057;

    private dimen() {
    }
  }

  public static final class style {
    public static final int Base_CardView = 0x7f120013;

    public static final int CardView = 0x7f1200e8;

    public static final int CardView_Dark = 0x7f1200e9;

    public static final int CardView_Light = 0x7f1200ea;

    private style() {
    }
  }

  public static final class styleable {
    /**
     * Attributes that can be used with a CardView.
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f040081, 0x7f040082,
      0x7f040083, 0x7f040085, 0x7f040086, 0x7f040087,
      0x7f0400ea, 0x7f0400eb, 0x7f0400ed, 0x7f0400ee,
      0x7f0400f0
    };

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_android_minWidth = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * <p>This symbol is the offset where the cardBackgroundColor
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardBackgroundColor = 2;

    /**
     * <p>This symbol is the offset where the cardCornerRadius
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardCornerRadius = 3;

    /**
     * <p>This symbol is the offset where the cardElevation
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardElevation = 4;

    /**
     * <p>This symbol is the offset where the cardMaxElevation
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardMaxElevation = 5;

    /**
     * <p>This symbol is the offset where the cardPreventCornerOverlap
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardPreventCornerOverlap = 6;

    /**
     * <p>This symbol is the offset where the cardUseCompatPadding
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardUseCompatPadding = 7;

    /**
     * <p>This symbol is the offset where the contentPadding
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPadding = 8;

    /**
     * <p>This symbol is the offset where the contentPaddingBottom
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPaddingBottom = 9;

    /**
     * <p>This symbol is the offset where the contentPaddingLeft
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPaddingLeft = 10;

    /**
     * <p>This symbol is the offset where the contentPaddingRight
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPaddingRight = 11;

    /**
     * <p>This symbol is the offset where the contentPaddingTop
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPaddingTop = 12;

    private styleable() {
    }
  }
}
