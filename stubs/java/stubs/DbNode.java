// Stand-in for the home controller (a device that can't be had here): its own reader of the
// installation files, in the app's Node text format (Node.java), kept as the controller's state.
package stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of an installation: "NAME={" ... "KEY = value" ... "}". Read like the app reads it: CR
 * dropped, lines trimmed, the first line names the node, a line with '}' closes a node, a line
 * with '{' opens a child, a line with '=' is kept as a value and any other line is dropped. A key
 * matches only when followed by " =".
 */
public final class DbNode {
    public final String name;
    DbNode parent;
    final List<String> values = new ArrayList<>();
    final List<DbNode> children = new ArrayList<>();

    public DbNode(String name) {
        this.name = name.trim();
    }

    public static DbNode parse(String text) {
        String[] lines = text.replace("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) lines[i] = lines[i].trim();
        int[] pos = {0};
        return read(lines, pos);
    }

    private static DbNode read(String[] lines, int[] pos) {
        DbNode node = new DbNode(lines[pos[0]++].replace("=", "").replace("{", "").replace(" ", ""));
        while (pos[0] < lines.length) {
            String line = lines[pos[0]];
            if (line.contains("}")) {
                pos[0]++;
                break;
            }
            if (line.contains("{")) {
                DbNode child = read(lines, pos);
                child.parent = node;
                node.children.add(child);
            } else {
                if (line.contains("=")) node.values.add(line);
                pos[0]++;
            }
        }
        return node;
    }

    public String value(String key) {
        for (String v : values)
            if (v.startsWith(key.trim() + " ="))
                return v.substring(v.indexOf("=") + 1).trim();
        return "";
    }

    public int valuei(String key) {
        try {
            return Integer.parseInt(value(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Overwrites KEY in place, or appends "KEY = value". */
    public void set(String key, String value) {
        String line = key.trim() + " = " + value.trim();
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).startsWith(key.trim() + " =")) {
                values.set(i, line);
                return;
            }
        }
        values.add(line);
    }

    public void set(String key, int value) {
        set(key, String.valueOf(value));
    }

    public int id() {
        return valuei("ID");
    }

    public DbNode parent() {
        return parent;
    }

    public List<DbNode> children() {
        return children;
    }

    public DbNode child(String childName) {
        for (DbNode c : children)
            if (c.name.equals(childName)) return c;
        return null;
    }

    /** Depth-first, the node itself before its children, like DataBase.getNodeByID. */
    public DbNode byId(int id) {
        if (id() == id) return this;
        for (DbNode c : children) {
            DbNode found = c.byId(id);
            if (found != null) return found;
        }
        return null;
    }

    /** CRLF text in the same layout (Node.Marshal). */
    public String marshal() {
        StringBuilder sb = new StringBuilder(name).append("={\r\n");
        for (String v : values) sb.append(v).append("\r\n");
        for (DbNode c : children) sb.append(c.marshal());
        return sb.append("}\r\n").toString();
    }
}
