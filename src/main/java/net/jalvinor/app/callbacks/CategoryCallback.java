/*
 * Gson target for the category response; fields absent from the JSON keep status "0" and an empty
 * list.
 */
package net.jalvinor.app.callbacks;

import java.util.ArrayList;
import java.util.List;

import net.jalvinor.app.models.Category;

public class CategoryCallback {
    public String status = "0";
    public List<Category> data = new ArrayList<>();
}
