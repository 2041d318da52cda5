/*
 * Holds one row of ORIGIN_UNLOCK, a res_id plus a key that SQLite assigns; OriginUnlockDao maps it
 * to and from that table.
 */
package com.soldaren.wallpaper.data.db.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 解锁过原图的壁纸id，表 ORIGIN_UNLOCK
 */
@Entity
public class OriginUnlock {
	@Id(autoincrement = true)
	private Long id;
	/**
	 * A primitive int always has a value, which fits the NOT NULL RES_ID column.
	 */
	private int res_id;

	public OriginUnlock(Long id, int res_id) {
		this.id = id;
		this.res_id = res_id;
	}

	public OriginUnlock(int res_id) {
		this.res_id = res_id;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getRes_id() {
		return this.res_id;
	}

	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}
}
