/*
 * Holds a teacher's profile read from snake_case JSON keys: id, creation time, rank, status,
 * score, title, name, contact details, image URI and description.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class Teacher {

    public long id;
    /**
     * Read as a long with optLong, so a missing key gives 0.
     */
    public long create_time;
    public int rank;
    public int status;
    public int score;
    public String title;
    public String name;
    public String phone;
    public String address;
    public String img_uri;
    public String description;

    public Teacher(long id, long create_time, int rank, int status, String title, String name, String phone,
                   String address, String img_uri, String description) {
        this.id = id;
        this.create_time = create_time;
        this.rank = rank;
        this.status = status;
        this.title = title;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.img_uri = img_uri;
        this.description = description;
    }


    /**
     * Only this constructor sets score; the ten-value constructor leaves it 0. Missing keys give 0
     * for numbers and an empty string for text.
     */
    public Teacher(JSONObject obj) {
        this(obj.optLong("id"), obj.optLong("create_time"), obj.optInt("rank"), obj.optInt("status"),
                obj.optString("title"), obj.optString("name"), obj.optString("phone"), obj.optString("address"),
                obj.optString("img_uri"), obj.optString("description"));
        score = obj.optInt("score");
    }

    @Override
    public String toString() {
        // Prints every field except score, so two teachers that differ only in score print the
        // same.
        return "Teacher{" +
                "id=" + id +
                ", create_time=" + create_time +
                ", rank=" + rank +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", img_uri='" + img_uri + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

}
