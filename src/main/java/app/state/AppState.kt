/*
 * Holds process-wide navigation tracking values in one mutable singleton and turns them into
 * string keys. Callers set lastView and its matching index, sort code, suffix or title fields,
 * then call buildViewKey, buildCatalogKey or buildGradeKey, which read whatever values are
 * current, so the setters must run first for a key to match the screen. instance and getInstance
 * return this same object for Java callers, and reset restores every starting value. No access is
 * synchronized.
 */
package app.state

import android.text.TextUtils
import app.core.AppContextHolder
import app.core.AppPrefs
import app.util.Logger

object AppState {

    @JvmField
    val instance: AppState = this

    @JvmStatic
    fun getInstance(): AppState = this

    private var lastView: String = "home"

    private var index: Int = 0//用于幻灯片 和 分类的列号

    private var sortCode: String = ""//用于分类
    /**
     * Only written by setCatalogKey and read by getCatalogKey; buildCatalogKey does not use it.
     */
    private var catalogKey: String = ""
    private var catalogTail: String = ""
    private var subIndex: Int = 0
    /**
     * Only read back through getSeparatorChar; none of the key builders here use it.
     */
    private var separatorChar: Char = ('a')
    private var pageTag: String = ""
    private var bannerSuffix: String = ""
    private var titleKey: String = ""
    private var searchPrefix: String = ""//用于搜索时的唯一标识
    private var searchSuffix: String = ""//用于搜索时的唯一标识
    private var extraTag: String = ""



    @JvmStatic fun setLastView(value: String) {
        Logger.logInfo("testaaa", "set lastView " + value)
        lastView = value
    }

    @JvmStatic fun setCatalogTail(catalogTail: String) {
        this.catalogTail = catalogTail
    }

    @JvmStatic fun setExtraTag(extraTag: String) {
        this.extraTag = extraTag
    }

    @JvmStatic fun getCatalogKey(): String {
        return catalogKey
    }

    @JvmStatic fun getGradeCode(): String {
        // Read from preferences on every call rather than cached; an empty value becomes "no".
        var value = AppPrefs.getInstance(AppContextHolder.getApplication()).gradeCode
        if (TextUtils.isEmpty(value)) {
            value = "no"
        }
        return value
    }

    @JvmStatic fun buildGradeKey(): String {
        // Example: grade code "g3" and title key "A long cartoon title here" give "g3_A long
        // cartoon title", since only the first 20 title characters are kept.
        return getGradeCode() + "_" + truncateTitle(titleKey)
    }


    @JvmStatic fun buildViewKey(): String {

        // Examples: "banner" with index 2 gives "banner_2"; "bannerb" with subIndex 1 and suffix
        // "x" gives "bannerb_1.x"; "search" gives only prefix_suffix without the view name; any
        // unmatched view returns lastView unchanged.
        if (lastView == "banner" || lastView == "diamond") {
            return "${lastView}_${index}"
        } else if (lastView == "sort") {
            // Index 0 means the whole sort, so sort code "s1" gives "s1_all" at index 0 and "s1_3"
            // at index 3.
            val sort_index = if (index == 0) "all" else "${index}"
            return "${sortCode}_${sort_index}"
        }
        else if (lastView == "bannerb") {
            return "${lastView}_${subIndex}.${bannerSuffix}"
        } else if (lastView == "game") {
            return "${lastView}_${index}"

        } else if (lastView == "search") {
            return "${searchPrefix}_${searchSuffix}"

        }

        return lastView
    }

    @JvmStatic fun getSortCode(): String {
        return sortCode;
    }

    @JvmStatic fun getPageTag(): String {
        return pageTag;
    }

    @JvmStatic fun getSubIndex(): Int {
        return subIndex;
    }

    @JvmStatic fun getIndexText(): String {
        // Zero maps to an empty string, so buildCatalogKey with subIndex 0 and sort code "c5"
        // yields "categoryv2__c5" with a double underscore.
        return if (subIndex == 0) "" else "${subIndex}"
    }

    @JvmStatic fun getIndex(): Int {
        return index;
    }

    @JvmStatic fun getSeparatorChar(): Char {
        return separatorChar
    }

    @JvmStatic fun getLastView(): String {
        return lastView;
    }

    @JvmStatic fun buildCatalogKey(): String {
        return formatCatalogKey(getIndexText(), sortCode)
    }

    @JvmStatic fun formatCatalogKey(index: String?, sortCode: String?): String {
        // The arguments are used only when lastView is "catalog"; otherwise lastView itself is
        // returned, and a null argument would appear as "null" in the key.
        if (lastView == "catalog") {
            return "categoryv2_${index}_${sortCode}"
        }
        return lastView;
    }

    @JvmStatic fun getCatalogTail(): String {
        return (catalogTail)
    }

    @JvmStatic fun getExtraTag(): String {
        return (extraTag)
    }

    @JvmStatic fun truncateTitle(title: String?): String {
        if (title == null) return ""
        // Titles of 20 or more characters are cut to their first 20; shorter ones pass through.
        return if (title.length >= 20) {
            title.substring(0, 20)
        } else title
    }


    @JvmStatic fun resetIndex(value: Int) {
    }

    /**
     * Puts every tracking value back to its starting value, as when the app starts.
     */
    @JvmStatic fun reset() {
        lastView = "home"
        index = 0
        sortCode = ""
        catalogKey = ""
        catalogTail = ""
        subIndex = 0
        separatorChar = 'a'
        pageTag = ""
        bannerSuffix = ""
        titleKey = ""
        searchPrefix = ""
        searchSuffix = ""
        extraTag = ""
    }

    @JvmStatic fun setCatalogKey(catalogKey: String) {
        this.catalogKey = catalogKey
    }

    //用于分类
    @JvmStatic fun setSortCode(sortCode: String) {
        this.sortCode = sortCode
    }

    @JvmStatic fun setSubIndex(subIndex: Int) {
        this.subIndex = subIndex
    }

    //用于幻灯片 和 分类的列号
    @JvmStatic fun setIndex(index: Int) {
        this.index = index
    }

    @JvmStatic fun setSeparatorChar(separatorChar: Char) {
        this.separatorChar = separatorChar
    }

    @JvmStatic fun setBannerSuffix(bannerSuffix: String) {
        this.bannerSuffix = bannerSuffix
    }

    @JvmStatic fun setSearchSuffix(searchSuffix: String) {
        this.searchSuffix = searchSuffix
    }

    @JvmStatic fun setSearchPrefix(searchPrefix: String) {
        this.searchPrefix = searchPrefix
    }

    @JvmStatic fun setTitleKey(titleKey: String) {
        this.titleKey = titleKey
    }
}
