package com.example.zuoyiframe;

public final class R {

    public static final class attr {
        public static final int aspectRatioX = 2130771970;
        public static final int aspectRatioY = 2130771971;
        public static final int fixAspectRatio = 2130771969;
        public static final int guidelines = 2130771968;
        public static final int imageResource = 2130771972;
    }

    public static final class color {
        public static final int black_translucent = 2131165184;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361792;
        public static final int activity_vertical_margin = 2131361793;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837578;
    }

    public static final class id {
        public static final int CropOverlayView = 2131099943;
        public static final int ImageView_image = 2131099942;
        public static final int action_settings = 2131100159;
        public static final int off = 2131099650;
        public static final int on = 2131099648;
        public static final int onTouch = 2131099649;
    }

    public static final class layout {
        public static final int activity_main = 2130903063;
        public static final int crop_image_view = 2130903118;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }

    public static final class string {
        public static final int action_settings = 2131230721;
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230722;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }

    public static final class styleable {
        public static final int[] CropImageView = {R.attr.guidelines, R.attr.fixAspectRatio, R.attr.aspectRatioX, R.attr.aspectRatioY, R.attr.imageResource};
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
    }
}
