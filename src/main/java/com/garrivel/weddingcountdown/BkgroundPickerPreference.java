/*
 * Shows a colour choice as a ListPreference whose row carries a swatch and a summary, and whose
 * dialog lists one swatch per entry with a radio button. onPrepareDialogBuilder builds an IconItem
 * for each entries/entryValues pair and checks the one matching the stored value. Tapping a row in
 * the adapter checks only that item and dismisses the dialog, and onDialogClosed then writes the
 * checked item's value under the background_font_color_list key and refreshes the swatch and
 * summary. onBindView must have run before the dialog closes, because it sets the swatch and
 * summary views that onDialogClosed updates.
 */
package com.garrivel.weddingcountdown;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BkgroundPickerPreference extends ListPreference
{
    /**
     * Read from the android:defaultValue attribute and used by onBindView when nothing is stored
     * under the key; the dialog falls back to the icon_default string instead, so the two
     * fallbacks can differ.
     */
    private String defaultIconFile;
    private String selectedIconFile;
    /**
     * Swatch on the preference row; it is null until onBindView, so updateIcon only works after
     * binding.
     */
    private ImageView icon;
    /**
     * Dialog rows, rebuilt on each onPrepareDialogBuilder; after a row tap exactly one item is
     * checked.
     */
    private List<IconItem> icons;
    private SharedPreferences preferences;
    private Context context;
    private Resources resources;
    /**
     * Display names, paired by index with the stored values in iconFile; both come from the
     * ListPreference and are checked to be the same length.
     */
    private CharSequence[] iconNameBKGfont;
    private CharSequence[] iconFile;
    private TextView summaryBkground;

    public BkgroundPickerPreference(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.context = context;
        this.resources = context.getResources();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attributeSet, R.styleable.attrs_icon, 0,0);
        try {
            this.defaultIconFile = typedArray.getString(R.styleable.attrs_icon_android_defaultValue);

        }
        finally {
            typedArray.recycle();
        }

    }

    /**
     * Maps a stored value to its display name by finding it in BKGFontValue and taking the same
     * index from BKGFontName. Null or empty input falls back to the icon_default value; a value
     * that is not found gives indexOf -1, which becomes 0, so the first name is shown. Both arrays
     * must have the same order and length.
     */
    private String getEntry(final String value) {
        String val = value;
        if (value == null || value.isEmpty()) val = resources.getString(R.string.icon_default);
        String[] entries = resources.getStringArray(R.array.BKGFontName);
        List<String> entryValues = Arrays.asList(resources.getStringArray(R.array.BKGFontValue));
        int index = entryValues.indexOf(val);
        if (index < 0) index = 0;
        return entries[index];
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        // Stored value, or defaultIconFile when the key is absent; kept so updateIcon can paint
        // it.
        selectedIconFile = preferences.getString(resources.getString(R.string.background_font_color_list), defaultIconFile);

        icon = view.findViewById(R.id.iconSelecteBkground);
        updateIcon();

        summaryBkground = view.findViewById(R.id.summaryBkground);
        summaryBkground.setText(getEntry(selectedIconFile));

    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        // icons is null if the dialog was never prepared. The loop runs however the dialog closed:
        // after a row tap the tapped item is checked, while after Cancel the item checked from the
        // stored value is written back unchanged; if no entry matched the stored value, nothing is
        // written.
        if (icons != null) {
            for (int i = 0; i < iconNameBKGfont.length; ++i) {
                IconItem icon = icons.get(i);
                if (icon.isChecked == true )
                {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(resources.getString(R.string.background_font_color_list), icon.file);
                    // commit writes synchronously, so the value is stored before the swatch and
                    // summary are refreshed.
                    editor.commit();
                    selectedIconFile = icon.file;
                    updateIcon();
                    summaryBkground.setText(icon.name);
                    break;
                }
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        // There is only a Cancel button; a selection takes effect through the row tap, which
        // dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton(null, null);

        iconNameBKGfont = getEntries();
        iconFile = getEntryValues();

        if (iconNameBKGfont == null || iconFile == null || iconNameBKGfont.length != iconFile.length ) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        // An absent key checks whichever row holds the icon_default value, not defaultIconFile.
        String value = preferences.getString(resources.getString(R.string.background_font_color_list), resources.getString(R.string.icon_default));

        icons = new ArrayList<IconItem>();

        for (int i = 0; i < iconNameBKGfont.length; ++i) {
            // Exact string match; a stored value that matches no entry leaves every radio button
            // unchecked.
            boolean isChecked = value.equals(iconFile[i]);
            IconItem icon = new IconItem(iconNameBKGfont[i], iconFile[i], isChecked);
            icons.add(icon);
        }

        ListAdapter adapter = new CustomListPreferenceAdapter(context, R.layout.item_picker_bkground_font, icons);
        // No click listener is given to the builder; each row handles its own tap through the
        // listener set in the adapter.
        builder.setAdapter(adapter, null);
    }

    /**
     * Converts selectedIconFile to a colour with WeddingCountdownUtil.getColorByHTMLCode and
     * paints the row swatch; the raw value is kept as the view tag.
     */
    private void updateIcon()
    {
        int color = WeddingCountdownUtil.getColorByHTMLCode(selectedIconFile);
        icon.setBackgroundColor(color);
        icon.setTag(selectedIconFile);
    }

    /**
     * Inflates rows from the given layout and keeps a ViewHolder in the view tag, so recycled rows
     * skip the findViewById calls.
     */
    private class CustomListPreferenceAdapter extends ArrayAdapter<IconItem>
    {
        private Context context;
        private List<IconItem> icons;
        private int resource;

        public CustomListPreferenceAdapter(Context context, int resource, List<IconItem> icons)
        {
            super(context, resource, icons);

            this.context = context;
            this.resource = resource;
            this.icons = icons;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            ViewHolder holder;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.iconNameBKGfont = view.findViewById(R.id.iconNameBKGfont);

                holder.iconImageBKGfont = view.findViewById(R.id.iconImageBKGfont);
                holder.radioButtonBKGfont = view.findViewById(R.id.iconRadioBKGfont);
                holder.position = position;

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            // Row content is set on every call, for new and recycled views alike, from the item at
            // this position.
            holder.iconNameBKGfont.setText(icons.get(position).name);
            int color = WeddingCountdownUtil.getColorByHTMLCode(icons.get(position).file);
            holder.iconImageBKGfont.setBackgroundColor(color);
            holder.radioButtonBKGfont.setChecked(icons.get(position).isChecked);

            // A new listener is attached on each bind, so it captures the current position rather
            // than the one the recycled view first showed.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ViewHolder holder = (ViewHolder) view.getTag();

                    // Leaves the tapped item as the only checked one; onDialogClosed looks for it.
                    for (int i = 0; i < icons.size(); ++i) {
                        if (i == position) icons.get(i).isChecked = true;
                        else icons.get(i).isChecked = false;
                    }

                    Dialog dialog = BkgroundPickerPreference.this.getDialog();
                    // Dismissing leads DialogPreference to call onDialogClosed, where the checked
                    // item is saved.
                    dialog.dismiss();
                }
            });

            return view;
        }
    }

    private static class ViewHolder
    {
        protected TextView iconNameBKGfont;
        protected ImageView iconImageBKGfont;
        protected RadioButton radioButtonBKGfont;
        protected int position;
    }

    /**
     * name is the shown text; file is the stored value, which is turned into a colour by
     * getColorByHTMLCode.
     */
    private static class IconItem
    {
        private String name;
        private String file;
        private boolean isChecked;

        /**
         * Converts the CharSequence elements of the ListPreference arrays to Strings.
         */
        public IconItem(CharSequence name, CharSequence file, boolean isChecked)
        {
            this(name.toString(), file.toString(), isChecked);
        }

        public IconItem(String name, String file, boolean isChecked)
        {

            this.name = name;
            this.file = file;
            this.isChecked = isChecked;

        }
    }
}
