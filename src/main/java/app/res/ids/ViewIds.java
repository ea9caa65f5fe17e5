package app.res.ids;

public final class ViewIds {
    public static final int contentId = biblia.jfa.gratis.R.id.content;
    public static final int titleId = biblia.jfa.gratis.R.id.title;
    public static final int buttonId = biblia.jfa.gratis.R.id.button;
}
