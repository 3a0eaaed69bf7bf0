/*
 * Gives Gson the full generic type List<DimensionBean?>? for parsing the dimension array.
 */
package com.quaralia.app.widget.chooseperson.view.fragment

import com.quaralia.app.v820.main.contact.bean.DimensionBean
import com.google.gson.reflect.TypeToken

class DimensionListTypeToken : TypeToken<List<DimensionBean?>?>(){
}
