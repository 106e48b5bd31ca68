package unnamed;

// SKELETON: to be filled in
public class ColorDialog {

    public String getDialogTag() {
        return "0";
    }
}
