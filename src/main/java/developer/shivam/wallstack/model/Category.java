/*
 * A Serializable holder for a category's id, name and count. The category screen gets a list of
 * these from the response parser and passes them to its adapter.
 */
package developer.shivam.wallstack.model;

import java.io.Serializable;

public class Category implements Serializable {

    private int id;
    private String name;
    private int count;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
