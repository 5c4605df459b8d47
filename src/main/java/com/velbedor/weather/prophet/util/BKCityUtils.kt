/*
 * Keeps a SQLite database with two tables. The region table is filled from assets/city.json as a
 * province, city and district tree linked by parent codes, and the city table holds the user's
 * saved places. Every public call goes through db(), which rebuilds the helper when the
 * application context object changes and imports the regions while an MMKV flag is unset. Region
 * queries return BKAdressBean lists for pickers and search. Saved-city methods map rows to
 * BKAdressManagerBean, cap the list at ten rows and keep the located city at cityId 1.
 */
package com.velbedor.weather.prophet.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velbedor.weather.prophet.app.BKMyApplication
import com.velbedor.weather.prophet.bean.BKAdressBean
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import org.json.JSONArray
import org.json.JSONObject

/** The city database: regions from assets/city.json (provinces, cities, districts, hot cities) and the saved cities. */
object BKCityUtils {
    /**
     * Fixed row id of the located city; insertCity gives every other city an id above it.
     */
    private const val LOCATION_ID = 1
    /**
     * Cached helper and the context it was built with; db() builds a new helper when
     * BKMyApplication.CONTEXT is a different object.
     */
    private var helper: SQLiteOpenHelper? = null
    private var helperContext: Context? = null

    /**
     * Schema version 1 with an empty onUpgrade, so table changes in onCreate take effect only when
     * the database file is first created.
     */
    private class Helper(context: Context) : SQLiteOpenHelper(context, "city.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // level is 1 for provinces, 2 for cities and 3 for districts. parent holds the
            // parent's code ("" for provinces), and hot is a 1-based rank in the hot list or 0.
            // The index serves the parent lookups.
            db.execSQL("CREATE TABLE region(code TEXT, name TEXT, nickname TEXT, parent TEXT, level INTEGER, hot INTEGER)")
            db.execSQL("CREATE INDEX region_parent ON region(parent)")
            db.execSQL("CREATE TABLE city(cityId INTEGER PRIMARY KEY, province TEXT, city TEXT, district TEXT, code TEXT, isDefault INTEGER, isLocation INTEGER, isCurrentShow INTEGER, type INTEGER, iconId INTEGER, weatherRange TEXT, sort INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private fun db(): SQLiteDatabase {
        val context = BKMyApplication.CONTEXT
        if (helper == null || helperContext !== context) {
            helper = Helper(context)
            helperContext = context
        }
        val db = helper!!.writableDatabase
        // The flag is set only after initRegions returns, so an import that throws rolls back its
        // transaction and is tried again on the next call.
        if (!BKMmkvUtil.getDb()) {
            initRegions(context, db)
            BKMmkvUtil.setDb(true)
        }
        return db
    }

    /**
     * Expects "hot" as an array of codes and "p" as an array of provinces [code, name, cities].
     * Each city is [code, name, districts, optional nickname], and each district is a string
     * holding a code and a name.
     */
    private fun initRegions(context: Context, db: SQLiteDatabase) {
        val json = JSONObject(context.assets.open("city.json").bufferedReader().use { it.readText() })
        // Maps each hot code to its position plus one, e.g. the third entry gets 3, so ORDER BY
        // hot keeps the file's order and 0 means not hot.
        val hot = json.getJSONArray("hot").let { h -> (0 until h.length()).associate { h.getString(it) to it + 1L } }
        val statement = db.compileStatement("INSERT INTO region(code, name, nickname, parent, level, hot) VALUES (?, ?, ?, ?, ?, ?)")
        fun add(code: String, name: String, nickname: String?, parent: String, level: Int) {
            // Bindings persist between executions, and nickname is bound only when present, so
            // without clearing, a row would inherit the previous row's nickname.
            statement.clearBindings()
            statement.bindString(1, code)
            statement.bindString(2, name)
            if (nickname != null) statement.bindString(3, nickname)
            statement.bindString(4, parent)
            statement.bindLong(5, level.toLong())
            statement.bindLong(6, hot[code] ?: 0L)
            statement.executeInsert()
        }
        db.beginTransaction()
        try {
            // Existing rows are removed first so a repeated import replaces the data instead of
            // duplicating it.
            db.delete("region", null, null)
            val provinces = json.getJSONArray("p")
            for (i in 0 until provinces.length()) {
                val p = provinces.getJSONArray(i)
                add(p.getString(0), p.getString(1), null, "", 1)
                val cities = p.getJSONArray(2)
                for (j in 0 until cities.length()) {
                    val c = cities.getJSONArray(j)
                    // optString gives "" when the city has no fourth element, which is stored as
                    // NULL.
                    add(c.getString(0), c.getString(1), c.optString(3).ifEmpty { null }, p.getString(0), 2)
                    val districts: JSONArray = c.getJSONArray(2)
                    for (k in 0 until districts.length()) {
                        val d = districts.getString(k)
                        // The first six characters are the code and the rest is the name, e.g.
                        // "123456Xyz" gives code "123456" and name "Xyz".
                        add(d.substring(0, 6), d.substring(6), null, c.getString(0), 3)
                    }
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Expects name, nickname and code as the first three columns, passed to BKAdressBean in that
     * order. The list is sized from the row count, and each element advances the cursor one row.
     */
    private fun regions(sql: String, vararg args: String): MutableList<BKAdressBean> =
        db().rawQuery(sql, args).use { c ->
            MutableList(c.count) { c.moveToNext(); BKAdressBean(c.getString(0), c.getString(1), c.getString(2)) }
        }

    fun getProvince() = regions("SELECT name, nickname, code FROM region WHERE level = 1 ORDER BY code")

    /**
     * Children are found through their parent code and come back sorted by their own code;
     * getDistricts works the same way one level down.
     */
    fun getCitys(code: String) = regions("SELECT name, nickname, code FROM region WHERE level = 2 AND parent = ? ORDER BY code", code)

    fun getDistricts(code: String) = regions("SELECT name, nickname, code FROM region WHERE level = 3 AND parent = ? ORDER BY code", code)

    /**
     * Shared prefix for city rows. Its columns are province name, city name, a NULL district, code
     * and a sort key of 0, and callers append the rest of the WHERE clause.
     */
    private const val CITY = "SELECT p.name, c.name, NULL, c.code, 0 AS d FROM region c JOIN region p ON c.parent = p.code WHERE c.level = 2 AND "

    /**
     * Column 1 (city) and column 3 (code) go to the constructor, column 0 becomes province and
     * column 2 becomes district.
     */
    private fun places(sql: String, vararg args: String): MutableList<BKAdressManagerBean> =
        db().rawQuery(sql, args).use { c ->
            MutableList(c.count) {
                c.moveToNext()
                BKAdressManagerBean(c.getString(1), c.getString(3)).apply {
                    province = c.getString(0)
                    district = c.getString(2)
                }
            }
        }

    fun getHotCites(): MutableList<BKAdressManagerBean> = places(CITY + "c.hot > 0 ORDER BY c.hot")

    /**
     * ?1 is reused in both halves, so the text matches anywhere in city and district names. Cities
     * carry key 0 and districts 1, so ORDER BY 5, 4 lists every city before any district, each
     * group by code. A district sharing its city's code is left out.
     */
    fun getCitesByName(name: String): MutableList<BKAdressManagerBean> = places(
        CITY + "c.name LIKE ?1 UNION ALL SELECT p.name, c.name, d.name, d.code, 1 FROM region d JOIN region c ON d.parent = c.code " +
                "JOIN region p ON c.parent = p.code WHERE d.level = 3 AND d.code <> c.code AND d.name LIKE ?1 ORDER BY 5, 4", "%$name%"
    )

    /**
     * Rows come back with the located city first, then by user sort order, then by id.
     */
    private fun saved(where: String, vararg args: String): MutableList<BKAdressManagerBean> =
        db().rawQuery("SELECT * FROM city $where ORDER BY isLocation DESC, sort, cityId", args).use { c ->
            MutableList(c.count) {
                c.moveToNext()
                BKAdressManagerBean(c.str("city"), c.str("code")).apply {
                    cityId = c.getInt(c.getColumnIndexOrThrow("cityId"))
                    province = c.str("province")
                    district = c.str("district")
                    isDefault = c.int("isDefault") == 1
                    isLocation = c.int("isLocation") == 1
                    isCurrentShow = c.int("isCurrentShow") == 1
                    type = c.int("type")
                    iconId = c.int("iconId")
                    weatherRange = c.str("weatherRange")
                }
            }
        }

    private fun Cursor.str(column: String) = getString(getColumnIndexOrThrow(column))
    private fun Cursor.int(column: String) = getInt(getColumnIndexOrThrow(column))

    fun getSelectCitys(): MutableList<BKAdressManagerBean> = saved("")

    fun queryLocationCity(): BKAdressManagerBean? = saved("WHERE isLocation = 1").firstOrNull()

    /**
     * Returns the code itself when a saved city has it and null otherwise, which makes it a
     * presence check.
     */
    fun findCityManagerById(code: String?): String? =
        if (code == null) null else saved("WHERE code = ?", code).firstOrNull()?.code

    /**
     * Columns shared by insert and location update. cityId, sort and isCurrentShow are left out
     * for the caller to set.
     */
    private fun values(bean: BKAdressManagerBean) = ContentValues().apply {
        put("province", bean.province)
        put("city", bean.city)
        put("district", bean.district)
        put("code", bean.code)
        put("isDefault", if (bean.isDefault) 1 else 0)
        put("isLocation", if (bean.isLocation) 1 else 0)
        put("type", bean.type)
        put("iconId", bean.iconId)
        put("weatherRange", bean.weatherRange)
    }

    /**
     * Returns false without writing once ten rows exist. A non-located bean gets an id one past
     * the largest, never below 2, e.g. ids {1, 4} give 5 and an empty table gives 2. A located
     * bean keeps its own cityId.
     */
    fun insertCity(bean: BKAdressManagerBean): Boolean {
        val db = db()
        if (DatabaseUtils.queryNumEntries(db, "city") >= 10) return false
        if (!bean.isLocation) {
            bean.cityId = maxOf(LOCATION_ID, DatabaseUtils.longForQuery(db, "SELECT coalesce(max(cityId), 0) FROM city", null).toInt()) + 1
        }
        // The new city becomes default only when no row is default yet; the bean itself is updated
        // to match.
        bean.isDefault = DatabaseUtils.queryNumEntries(db, "city", "isDefault = 1") == 0L
        return db.insert("city", null, values(bean).apply {
            put("cityId", bean.cityId)
            // sort is one past the current maximum, so a new city is placed last.
            put("sort", DatabaseUtils.longForQuery(db, "SELECT coalesce(max(sort), 0) + 1 FROM city", null))
        }) != -1L
    }

    /**
     * Returns true only when a row was removed. Other rows' isDefault and sort values are left as
     * they are.
     */
    fun deleteCity(bean: BKAdressManagerBean): Boolean =
        db().delete("city", "cityId = ?", arrayOf(bean.cityId.toString())) > 0

    /**
     * Makes the given city the only default. All flags are cleared and then one is set inside a
     * transaction, so when no row has that id the clearing is rolled back and false is returned.
     */
    fun updateCity(bean: BKAdressManagerBean): Boolean {
        val db = db()
        db.beginTransaction()
        try {
            db.execSQL("UPDATE city SET isDefault = 0")
            val done = db.update("city", ContentValues().apply { put("isDefault", 1) }, "cityId = ?", arrayOf(bean.cityId.toString())) > 0
            if (done) db.setTransactionSuccessful()
            return done
        } finally {
            db.endTransaction()
        }
    }

    fun updateCityBean(bean: BKAdressManagerBean, markCurrentShow: Boolean) {
        val db = db()
        if (markCurrentShow) {
            // SQLite evaluates (cityId = ?) to 1 for the matching row and 0 for every other row,
            // so one statement marks that city alone as shown.
            db.execSQL("UPDATE city SET isCurrentShow = (cityId = ?)", arrayOf<Any>(bean.cityId))
        } else {
            db.update("city", ContentValues().apply {
                put("type", bean.type)
                put("iconId", bean.iconId)
                put("weatherRange", bean.weatherRange)
            }, "cityId = ?", arrayOf(bean.cityId.toString()))
        }
    }

    /**
     * Each bean's position in the list becomes its sort value, so the list order becomes the saved
     * order; rows not in the list keep their old sort.
     */
    fun setCitys(list: MutableList<BKAdressManagerBean>) {
        val db = db()
        list.forEachIndexed { i, bean ->
            db.execSQL("UPDATE city SET sort = ? WHERE cityId = ?", arrayOf<Any>(i, bean.cityId))
        }
    }

    /**
     * Returns 0 when there is no city name, no matching city or a failed insert. Returns 2 when
     * the stored location already has the same code, and 1 when the location row was inserted or
     * replaced.
     */
    fun updateLocation(loc: BKLocationUtils.LocationCity): Int {
        if (loc.city.isNullOrEmpty()) return 0
        // Prefix match on level-2 names with the lowest code winning, e.g. a located "Foo" matches
        // both "Foo" and "Foobar".
        val city = regions("SELECT name, nickname, code FROM region WHERE level = 2 AND name LIKE ? ORDER BY code", "${loc.city}%").firstOrNull()
            ?: return 0
        val district = loc.district?.let {
            regions("SELECT name, nickname, code FROM region WHERE level = 3 AND parent = ? AND name LIKE ?", city.code!!, "$it%").firstOrNull()
        }
        // The saved code is the district's when one matched, otherwise the city's; province comes
        // from the located address, not from the region table.
        val bean = BKAdressManagerBean(city.name, district?.code ?: city.code).apply {
            province = loc.province
            this.district = district?.name
            cityId = LOCATION_ID
            isLocation = true
        }
        val stored = queryLocationCity()
        // A first location goes through insertCity, so the ten-row cap and the default rule apply
        // to it too.
        if (stored == null) return if (insertCity(bean)) 1 else 0
        if (stored.code == bean.code) return 2
        // Replacing keeps the row id and sort, carries over the stored default flag, resets type
        // to 0 and clears weatherRange.
        db().update("city", values(bean).apply {
            put("isDefault", if (stored.isDefault) 1 else 0)
            put("type", 0)
            putNull("weatherRange")
        }, "cityId = ?", arrayOf(LOCATION_ID.toString()))
        return 1
    }
}
