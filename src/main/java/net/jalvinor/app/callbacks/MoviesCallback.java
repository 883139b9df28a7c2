/*
 * Gson target for movie-list responses; fields absent from the JSON keep status "0", counts of -1
 * and an empty list rather than null.
 */
package net.jalvinor.app.callbacks;

import java.util.ArrayList;
import java.util.List;

import net.jalvinor.app.models.Movies;

public class MoviesCallback {
    public String status = "0";
    public int count = -1;
    public int count_total = -1;
    public List<Movies> data = new ArrayList<>();
}
