package unnamed;

import android.graphics.Color;

/**
 * The text sticker's settings, shared by the editor's text panel and its colour choosers.
 * textColor starts as the preview text's colour in activity_edit_image.
 */
public class TextSettings {
    /**
     * This is static, so it is shared by all screens and null until set.
     */
    public static String text;
    public static int textColor = Color.BLACK;
    public static int pickedColor;
}
