package ly.img.android.pesdk.backend.model.config;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text of a text layer with its alignment and its foreground and background colours.
 */
public class TextStickerConfig implements Parcelable {

    private String text;
    private Paint.Align align;
    private int color;
    private int backgroundColor;

    public TextStickerConfig(String text, Paint.Align align, int color, int backgroundColor) {
        this.text = text;
        this.align = align;
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

    protected TextStickerConfig(Parcel in) {
        this(in.readString(), Paint.Align.values()[in.readInt()], in.readInt(), in.readInt());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(align.ordinal());
        dest.writeInt(color);
        dest.writeInt(backgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextStickerConfig> CREATOR = new Creator<TextStickerConfig>() {
        @Override
        public TextStickerConfig createFromParcel(Parcel in) {
            return new TextStickerConfig(in);
        }

        @Override
        public TextStickerConfig[] newArray(int size) {
            return new TextStickerConfig[size];
        }
    };
}
