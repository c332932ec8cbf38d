/*
 * Lets the user pick the app language from a list of display names loaded from a string array
 * resource. On creation, the saved language code from LanguageUtils is mapped to a display name,
 * which the list marks with the accent color and a check icon. Tapping a row maps its name back to
 * a language code, plus a country for Chinese and Spanish, saves it through LanguageUtils and
 * closes the screen. Both mappings match on the exact display strings held in the constants, so
 * the array entries must use the same spelling.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class LanguageSettingActivity extends BaseActivity {

    /**
     * These are display names exactly as they appear in the list; each must equal an entry in the
     * language string array, or that row can be neither highlighted nor saved.
     */
    private static final String LANGUAGE_GERMAN = "Deutsch";
    private static final String LANGUAGE_DUTCH = "Dutch";
    private static final String LANGUAGE_ENGLISH = "English";
    private static final String LANGUAGE_SPANISH = "Español";
    private static final String LANGUAGE_FRENCH = "Français";
    private static final String LANGUAGE_INDONESIAN = "Indonesia";
    private static final String LANGUAGE_ITALIAN = "Italiano";
    private static final String LANGUAGE_PORTUGUESE = "Português";
    private static final String LANGUAGE_THAI = "ไทย";
    private static final String LANGUAGE_TURKISH = "Türkçe";
    private static final String LANGUAGE_RUSSIAN = "\u0440\u0443\u0441\u0441\u043a\u0438\u0439";
    private static final String LANGUAGE_KOREAN = "한국어";
    private static final String LANGUAGE_CHINESE_SIMPLIFIED = "中文";
    private static final String LANGUAGE_CHINESE_TRADITIONAL = "繁體中文";
    private static final String LANGUAGE_JAPANESE = "日本語";
    private static final String LANGUAGE_ARABIC = "العربية";
    private static final String LANGUAGE_VIETNAMESE = "Tiếng Việt";
    private static final String LANGUAGE_HINDI = "हिंदी";
    private static final String ACTIVITY_TAG = "SettingLanguageActivity";


    private String currentLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is read before the list is built so that the first getView calls can already
        // compare each row against it.
        currentLanguage = getCurrentLanguageName();

        setContentView(R.layout.cj);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(ColorCompat.getColor(this,R.color.le));
        toolbar.setTitle(getString(R.string.a1q));
        Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        icon.setColorFilter(ColorCompat.getColor(this, R.color.le), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = (ListView) findViewById(R.id.sr);
        // The array's order sets the row order, and its length sets the row count.
        final String[] languageNames = getResources().getStringArray(R.array.f);

        listView.setAdapter(new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return getItemText(position);
            }

            @Override
            public int getCount() {
                return languageNames.length;
            }

            // getItem and the row text both read the same array position, so the array is the
            // adapter's only data source.
            public String getItemText(int position) {
                return languageNames[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LanguageViewHolder holder;
                // Rows are recycled: a new row is inflated and its views cached in a
                // LanguageViewHolder tag only when no old row is passed in; otherwise the cached
                // holder is reused.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.k4, parent, false);
                    holder = new LanguageViewHolder();
                    holder.nameText = (TextView) convertView.findViewById(R.id.aj7);
                    holder.checkIcon = (ImageView) convertView.findViewById(R.id.aj8);
                    convertView.setTag(holder);
                } else {
                    holder = (LanguageViewHolder) convertView.getTag();
                }
                holder.nameText.setText(getItemText(position));

                // Both the color and the check icon are set on every call, because a recycled row
                // may still carry the highlight of the language it showed before.
                if (TextUtils.equals(holder.nameText.getText(), currentLanguage)) {
                    holder.nameText.setTextColor(ThemeColors.getAccentColor());
                } else {
                    holder.nameText.setTextColor(getResources().getColor(R.color.bo));
                }

                holder.checkIcon.setVisibility(TextUtils.equals(holder.nameText.getText(), currentLanguage) ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is read from the tapped row's own text view, so this relies on the tag
                // set in getView.
                LanguageViewHolder holder = (LanguageViewHolder) view.getTag();
                // currentLanguage is updated before the switch. A name with no matching case falls
                // through to default, saves nothing and still closes the screen.
                currentLanguage = holder.nameText.getText().toString();
                switch (currentLanguage) {
                    case LANGUAGE_GERMAN:
                        LanguageUtils.saveLanguage("de");
                        break;
                    case LANGUAGE_VIETNAMESE:
                        LanguageUtils.saveLanguage("vi");
                        break;

                    case LANGUAGE_ARABIC:
                        LanguageUtils.saveLanguage("ar");
                        break;
                    case LANGUAGE_DUTCH:
                        LanguageUtils.saveLanguage("nl");
                        break;
                    case LANGUAGE_ENGLISH:
                        LanguageUtils.saveLanguage("en");
                        break;
                    case LANGUAGE_SPANISH:
                        // Spanish is the one language saved with an explicit empty country,
                        // through the two-argument form.
                        LanguageUtils.saveLanguage("es", "");
                        break;
                    case LANGUAGE_FRENCH:
                        LanguageUtils.saveLanguage("fr");
                        break;
                    case LANGUAGE_INDONESIAN:
                        LanguageUtils.saveLanguage("id");
                        break;
                    case LANGUAGE_ITALIAN:
                        LanguageUtils.saveLanguage("it");
                        break;
                    case LANGUAGE_PORTUGUESE:
                        LanguageUtils.saveLanguage("pt");
                        break;
                    case LANGUAGE_THAI:
                        LanguageUtils.saveLanguage("th");
                        break;
                    case LANGUAGE_TURKISH:
                        LanguageUtils.saveLanguage("tr");
                        break;
                    case LANGUAGE_RUSSIAN:
                        LanguageUtils.saveLanguage("ru");
                        break;
                    case LANGUAGE_KOREAN:
                        LanguageUtils.saveLanguage("ko");
                        break;
                    case LANGUAGE_CHINESE_SIMPLIFIED:
                        // Chinese is split by country, CN for simplified and HK for traditional,
                        // and getCurrentLanguageName reads this back through getCountry.
                        LanguageUtils.saveLanguage("zh", "CN");
                        break;
                    case LANGUAGE_CHINESE_TRADITIONAL:
                        LanguageUtils.saveLanguage("zh", "HK");
                        break;
                    case LANGUAGE_JAPANESE:
                        LanguageUtils.saveLanguage("ja");
                        break;
                    case LANGUAGE_HINDI:
                        LanguageUtils.saveLanguage("hi");
                        break;
                    default:
                        break;
                }

                LanguageSettingActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Maps the saved language code back to its display name, falling back to English for any code
     * not listed. A switch on a String throws NullPointerException when the string is null, so
     * LanguageUtils.getLanguage must return a non-null code.
     */
    private String getCurrentLanguageName() {
        String currentLanguage = "English";
        String languageStr = LanguageUtils.getLanguage();

        switch (languageStr) {
            case "de":
                currentLanguage = LANGUAGE_GERMAN;
                break;
            case "nl":
                currentLanguage = LANGUAGE_DUTCH;
                break;
            case "en":
                currentLanguage = LANGUAGE_ENGLISH;
                break;
            case "fr":
                currentLanguage = LANGUAGE_FRENCH;
                break;
            case "id":
            // Both "id" and "in" map to Indonesian, since Java's Locale has historically reported
            // Indonesian as "in".
            case "in":
                currentLanguage = LANGUAGE_INDONESIAN;
                break;
            case "it":
                currentLanguage = LANGUAGE_ITALIAN;
                break;
            case "pt":
                currentLanguage = LANGUAGE_PORTUGUESE;
                break;
            case "th":
                currentLanguage = LANGUAGE_THAI;
                break;
            case "tr":
                currentLanguage = LANGUAGE_TURKISH;
                break;
            case "ru":
                currentLanguage = LANGUAGE_RUSSIAN;
                break;
            case "ko":
                currentLanguage = LANGUAGE_KOREAN;
                break;
            case "zh":
                // Any country other than CN, including an empty one, selects the traditional
                // Chinese name; for example, zh with HK and zh with TW both pick it.
                currentLanguage = TextUtils.equals(LanguageUtils.getCountry(), "CN") ? LANGUAGE_CHINESE_SIMPLIFIED : LANGUAGE_CHINESE_TRADITIONAL;
                break;
            case "ja":
                currentLanguage = LANGUAGE_JAPANESE;
                break;
            case "ar":
                currentLanguage = LANGUAGE_ARABIC;
                break;
            case "vi":
                currentLanguage = LANGUAGE_VIETNAMESE;
                break;
            case "hi":
                currentLanguage = LANGUAGE_HINDI;
                break;
            case "es":
                currentLanguage = LANGUAGE_SPANISH;
                break;
            default:
                break;
        }

        return  currentLanguage;
    }

    /**
     * Caches the two child views of a row so that recycled rows can skip findViewById.
     */
    class LanguageViewHolder {
        TextView nameText;
        ImageView checkIcon;

        private LanguageViewHolder() {}
    }
}
