package app.storage.dao;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One step of the kinship chain: key is a kin term followed by one relation code letter
 * (f, m, w, h, o, l, j, k, s, d), e.g. "爸爸o"; term is the kin term that step leads to.
 */
@Entity(tableName = "relative_info")
public class RelativeInfo {
    @PrimaryKey
    @NonNull
    public String key = "";
    public String term;
}
