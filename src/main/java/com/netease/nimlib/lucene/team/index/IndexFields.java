package com.netease.nimlib.lucene.team.index;

/**
 * Index field names.
 */
public class IndexFields {

  /**
   * The document id of the data.
   *
   */
  static public String dataId = "dataid";

  /**
   * The type of the data.
   */
  static public String type = "type";


  /**
   * The identity of the data.
   */
  static public String id = "id";

  /**
   * The time of the data, expressed as a long.
   */
  static public String time = "time";


  /**
   * The name of team.
   */
  static public String name = "name";

  /**
   * The extended content of the data. This field is indexed but not stored. (stored=false, indexed=true, tokenized = true)
   *
   */
  static public String content = "content";
}
