package com.norvomex.gif;

public final class R {
   public static final class attr {
      public static final int gifViewStyle = 2130772156;
      public static final int gifSource = 2130772175;
      public static final int isOpaque = 2130772176;
      public static final int freezesAnimation = 2130772177;
   }

   public static final class styleable {
      public static final int[] CustomTheme = new int[]{2130772156};
      public static final int CustomTheme_gifViewStyle = 0;
      public static final int[] GifTextureView = new int[]{2130772175, 2130772176};
      public static final int GifTextureView_gifSource = 0;
      public static final int GifTextureView_isOpaque = 1;
      public static final int[] GifView = new int[]{2130772177};
      public static final int GifView_freezesAnimation = 0;
   }
}
