/*
 * Holds an archive category's title and numeric id. The package-private constructor limits
 * creation to this package, and both fields stay null until set.
 */
package com.galvotro.polls.surveys;

public class RowItemArchiveCategory {

    private String categoryTitle;
    private Integer categoryId;

    RowItemArchiveCategory() {

    }

    public void setCategory(String category) {
        categoryTitle = category;
    }

    public String getCategory() {
        return categoryTitle;
    }

    public void setCategoryId(Integer id) {
        categoryId= id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }
}
