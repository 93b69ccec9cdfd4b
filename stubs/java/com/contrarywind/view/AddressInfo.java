// Stand-in for the AddressInfo model of the app's pickerview copy (not served): the
// province/city/district tree of assets/address.json, read with Gson.
package com.contrarywind.view;

import java.util.ArrayList;
import java.util.List;

/** {"data": [{"id": .., "name": .., "children": [...]}, ...]}: provinces, their cities, their districts. */
public class AddressInfo {

    private List<AddressItem> data;

    public List<AddressItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /** One province, city or district; shown in the picker by its name. */
    public static class AddressItem {
        private int id;
        private String name;
        private List<AddressItem> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** The next level down (empty for a district or when the file has none). */
        public List<AddressItem> getChildren() {
            if (children == null) {
                children = new ArrayList<>();
            }
            return children;
        }

        @Override
        public String toString() {
            return name == null ? "" : name;
        }
    }
}
