package ch.belvivo.emil.repository;

import ch.belvivo.emil.R;
import ch.belvivo.emil.core.InjectorUtils;

import java.util.Map;

import kotlin.Pair;

/**
 * This class maps error codes to localized messages and titles from the string resources
 * and provides methods to fetch them.
 */
public final class ErrorMessages {

    /* This are all error messages with their respective error code */
    public static final Map<String, Integer> messagesByCode = kotlin.collections.MapsKt.mapOf
            (
                    new Pair<>("000", R.string.Error_000_Message),
                    new Pair<>("002", R.string.Error_002_Message),
                    new Pair<>("003", R.string.Error_003_Message),
                    new Pair<>("005", R.string.Error_005_Message),
                    new Pair<>("101", R.string.Error_101_Message),
                    new Pair<>("201", R.string.Error_201_Message),
                    new Pair<>("204", R.string.Error_204_Message),
                    new Pair<>("205", R.string.Error_205_Message),
                    new Pair<>("206", R.string.Error_206_Message),
                    new Pair<>("207", R.string.Error_207_Message),
                    new Pair<>("208", R.string.Error_208_Message),
                    new Pair<>("209", R.string.Error_209_Message),
                    new Pair<>("210", R.string.Error_210_Message),
                    new Pair<>("211", R.string.Error_211_Message),
                    new Pair<>("222", R.string.Error_222_Message),
                    new Pair<>("300", R.string.Error_300_Message),
                    new Pair<>("999", R.string.Error_999_Message),
                    new Pair<>("601", R.string.Error_601_Message),
                    new Pair<>("602", R.string.Error_602_Message),
                    new Pair<>("106", R.string.Error_106_Message),
                    new Pair<>("202", R.string.Error_202_Message),
                    new Pair<>("603", R.string.Error_603_Message),
                    new Pair<>("801", R.string.Error_801_Message),
                    new Pair<>("802", R.string.Error_802_Message),
                    new Pair<>("803", R.string.Error_803_Message),
                    new Pair<>("804", R.string.Error_804_Message),
                    new Pair<>("006", R.string.Error_006_Message)
            );
    /* These are all error titles with their respective error code */
    public static final Map<String, Integer> titlesByCode = kotlin.collections.MapsKt.mapOf(
            new Pair<>("205", R.string.Error_205_Title),
            new Pair<>("601", R.string.Error_601_Title),
            new Pair<>("602", R.string.Error_602_Title),
            new Pair<>("801", R.string.Error_801_Title),
            new Pair<>("802", R.string.Error_802_Title),
            new Pair<>("803", R.string.Error_803_Title),
            new Pair<>("804", R.string.Error_804_Title),
            new Pair<>("006", R.string.Error_006_Title)
    );

    /**
     * Receive message for given error code.
     *
     * @param code as a String
     * @return message that belongs to code, or the code itself if there is none
     */
    public static String getErrorMessage(String code) {
        // Codes match as exact strings, so leading zeros count: "6" does not find "006".
        String resource = resolveResource(code, messagesByCode);
        // An unmapped code falls back to the raw code, so "123" returns "123".
        return null != resource ? resource : code;
    }

    /**
     * Looks up the string resource for the given code in the map and returns it as a String.
     *
     * @param code   error code
     * @param source Map containing error codes
     * @return string for the resource mapped to code, or null if there is none
     */
    public static String resolveResource(String code, Map source) {
        // The raw Map means this cast relies on callers passing a code-to-resource-id map such as
        // messagesByCode or titlesByCode.
        Integer resId = (Integer) source.get(code);
        // Needs InjectorUtils to hold a context before the first lookup. Strings come from that
        // context's resources and follow its current locale. resolveResource on titlesByCode
        // returns null for codes with no title, such as "000".
        return null != resId ?
                InjectorUtils.getContext().getResources().getString(resId)
                : null;
    }
}
