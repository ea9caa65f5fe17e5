package app.res.constants;

public final class DrawableIds {
    public static final int iconId = biblia.jfa.gratis.R.drawable.icon;
    public static final int iconAltId = biblia.jfa.gratis.R.drawable.icone;
}
