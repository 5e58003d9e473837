package uk.co.telvovan.doodlr.model.ui.buttons;

/*
 This class allows you to customise buttons. There are pre-made styles
 you can apply.
 */
public class ButtonStyle  {
    public int outlineStrokeTintLight;
    public int outlineStrokeTintExtraDark;
    public int outlineStrokeTintMedium;
    public int outlineStrokeTintDark;
    public int innerFillEnd;
    public int innerFillStart;


    public enum ButtonStyleId  {
        PLAIN, SOLID_WHITE, GREEN, BLUE, YELLOW
    }
    public ButtonStyleId buttonStyleId;

    /**
     * Only the style id is set here. The tint and fill ints stay at 0 until something assigns
     * them.
     */
    public ButtonStyle( ButtonStyleId buttonStyleId) {
        this.buttonStyleId=buttonStyleId;

    }
}
