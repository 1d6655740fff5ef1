/*
 * Lets the user pick a font type from a ListPreference dialog and shows the choice, drawn in that
 * font, as the preference summary. onPrepareDialogBuilder pairs entries with entryValues into
 * IconItems and checks the one equal to the stored value. The adapter draws each name in a
 * typeface, shows a license button that opens FontLicenseView for fonts in licensedFontsList, and
 * on a row tap checks only that item and dismisses the dialog. onDialogClosed then stores the
 * checked value under the font_type_list key and redraws the summary, which onBindView must
 * already have set.
 */
package com.garrivel.weddingcountdown;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontTypePickerPreference  extends ListPreference {
    /**
     * Read from the android:defaultValue attribute; onBindView falls back to it when the key is
     * absent, while the dialog falls back to icon_default instead.
     */
    private String defaultIconFile;
    /**
     * Set from storage in onBindView and from the tapped item in onDialogClosed.
     */
    private String selectedIconFile;
    private List<IconItem> icons;
    private SharedPreferences preferences;
    private Context context;
    private Resources resources;
    /**
     * Display names, paired by index with the stored values in iconFile; checked to be the same
     * length before use.
     */
    private CharSequence[] iconNameFontType;
    private CharSequence[] iconFile;
    private TextView summaryFontType;

    public FontTypePickerPreference(Context context, AttributeSet attributeSet)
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
     * Maps a stored value to its display name by finding it in font_types_list_values and taking
     * the same index from font_types_list_titles. Null or empty input falls back to icon_default;
     * an unknown value gives index -1, which becomes 0, so the first title is shown.
     */
    private String getEntry(final String value) {
        String val = value;
        if (value == null || value.isEmpty()) val = resources.getString(R.string.icon_default);
        String[] entries = resources.getStringArray(R.array.font_types_list_titles);
        List<String> entryValues = Arrays.asList(resources.getStringArray(R.array.font_types_list_values));
        int index = entryValues.indexOf(val);
        if (index < 0) index = 0;
        return entries[index];
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        selectedIconFile = preferences.getString(resources.getString(R.string.font_type_list), defaultIconFile);

        summaryFontType = view.findViewById(R.id.summaryFontType);
        summaryFontType.setText(getEntry(selectedIconFile));

        //show the summary in the selected font type
        String fontType = preferences.getString(resources.getString(R.string.font_type_list), String.valueOf(R.string.normal));
        // Draws the summary in the stored font by passing the stored value to
        // WeddingCountdownUtil.updateTextViewTypeface.
        WeddingCountdownUtil.updateTextViewTypeface(context,summaryFontType,fontType);

    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        // icons stays null until the dialog is first prepared. The loop runs however the dialog
        // closed: after a row tap the tapped item is checked, while after Cancel the item matching
        // the stored value is still checked and is written back unchanged; with no match, nothing
        // changes.
        if (icons != null) {
            for (int i = 0; i < iconNameFontType.length; ++i) {
                IconItem icon = icons.get(i);
                if (icon.isChecked == true )
                {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(resources.getString(R.string.font_type_list), icon.file);
                    // commit writes synchronously, and the next lines read the new value back from
                    // the same preferences.
                    editor.commit();
                    selectedIconFile = icon.file;
                    summaryFontType.setText(icon.name);

                    //show the summary in the newly selected font type
                    String fontType = preferences.getString(resources.getString(R.string.font_type_list), String.valueOf(R.string.normal));
                    WeddingCountdownUtil.updateTextViewTypeface(context,summaryFontType,fontType);
                    break;
                }
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        // There is only a Cancel button; the choice is made by tapping a row.
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton(null, null);

        iconNameFontType = getEntries();
        iconFile = getEntryValues();

        if (iconNameFontType == null || iconFile == null || iconNameFontType.length != iconFile.length ) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        // An absent key checks the row holding the icon_default value; matching is exact string
        // equality, so an unmatched value leaves all rows unchecked.
        String value = preferences.getString(resources.getString(R.string.font_type_list), resources.getString(R.string.icon_default));

        icons = new ArrayList<IconItem>();

        for (int i = 0; i < iconNameFontType.length; ++i) {
            boolean isChecked = value.equals(iconFile[i]);
            IconItem icon = new IconItem(iconNameFontType[i], iconFile[i], isChecked);
            icons.add(icon);
        }

        ListAdapter adapter = new FontTypePickerPreference.CustomListPreferenceAdapter(context, R.layout.item_picker_font_type, icons);
        // No builder listener is given; rows handle their own taps.
        builder.setAdapter(adapter, null);
    }



    /**
     * Inflates rows from the given layout and keeps a ViewHolder in the view tag so recycled rows
     * skip most findViewById calls.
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
                holder.iconNameFontType = view.findViewById(R.id.iconNameFontType);

                holder.iconRadioFontType = view.findViewById(R.id.iconRadioFontType);
                holder.position = position;

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            holder.iconNameFontType.setText(icons.get(position).name);

            // The license button is looked up on each bind rather than cached with the other
            // holder fields; its listener captures this position, so a recycled row opens the
            // license of the font it now shows.
            holder.fontLicenseImageBTN = view.findViewById(R.id.fontLicenseImageBTN);
            holder.fontLicenseImageBTN.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callFontLicenseViewActivity(v);
                }

                private void callFontLicenseViewActivity(View v) {
                    Intent intent = new Intent(context, FontLicenseView.class);
                    // Passes the stored value as the map key and the display name for the title,
                    // which is what FontLicenseView reads.
                    intent.putExtra("FONT_NAME", icons.get(position).file);
                    intent.putExtra("FONT_NAME_DISPLAY", icons.get(position).name);
                    context.startActivity(intent);
                }
            });
            // INVISIBLE rather than GONE keeps the button's space, so names line up whether or not
            // a license exists.
            if (WeddingCountdownConstants.licensedFontsList.containsKey(icons.get(position).file)) {
                holder.fontLicenseImageBTN.setVisibility(View.VISIBLE);
            }
            else  {
                holder.fontLicenseImageBTN.setVisibility(View.INVISIBLE);
            }

            // Row names get their typeface from the display name, while onBindView and
            // onDialogClosed pass the stored value to the same method.
            WeddingCountdownUtil.updateTextViewTypeface(context, holder.iconNameFontType, icons.get(position).name);

            holder.iconRadioFontType.setChecked(icons.get(position).isChecked);

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ViewHolder holder = (ViewHolder) view.getTag();

                    // Leaves the tapped item as the only checked one; onDialogClosed picks it up
                    // after the dismiss below.
                    for (int i = 0; i < icons.size(); ++i) {
                        if (i == position) icons.get(i).isChecked = true;
                        else icons.get(i).isChecked = false;
                    }

                    Dialog dialog = FontTypePickerPreference.this.getDialog();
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
        protected TextView iconNameFontType;
        protected RadioButton iconRadioFontType;
        protected ImageButton fontLicenseImageBTN;
        protected int position;
    }

    /**
     * name is the shown text and picks each row's typeface; file is the stored value and the key
     * into licensedFontsList.
     */
    private static class IconItem
    {
        private String name;
        private String file;
        private boolean isChecked;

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
