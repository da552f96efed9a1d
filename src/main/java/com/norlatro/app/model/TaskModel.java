/*
 * Holds one task entry: a name, two image links, a link, a description, reward text, an order, a
 * type, a creation time, a login value and a participation flag. It only stores and returns
 * values. The order and points are int fields but are returned as Integer, and each has both an
 * int and an Integer setter.
 */
package com.norlatro.app.model;

public class TaskModel extends BaseModel {
	
    private String isLogin;
    private String taskName;
    private String taskImgUrl;
    private String taskImg2Url;
    // 回购币
    private int returnPoints = 0;
    // 链接地址
    private String linkUrl;
    // 任务描述
    private String taskDes;
    // 奖励
    private String rewardDes;
    //显示顺序
    private int listOrder;
    //任务类型
    private String taskType;
    //是否可以参与
    private boolean isPart;
    //任务创建时间
    private long createTime;
    
    /**
     * isLogin is a string, not a boolean, so callers compare its text rather than test it as a
     * flag.
     */
    public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskImgUrl() {
        return taskImgUrl;
    }

    public void setTaskImgUrl(String taskImgUrl) {
        this.taskImgUrl = taskImgUrl;
    }

    public String getTaskImg2Url() {
		return taskImg2Url;
	}

	public void setTaskImg2Url(String taskImg2Url) {
		this.taskImg2Url = taskImg2Url;
	}

	public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTaskDes() {
        return taskDes;
    }

    public void setTaskDes(String taskDes) {
        this.taskDes = taskDes;
    }

    public String getRewardDes() {
        return rewardDes;
    }

    public void setRewardDes(String rewardDes) {
        this.rewardDes = rewardDes;
    }

    /**
     * listOrder is an int, so the value is boxed on return and is never null, and an unset order
     * reads as 0.
     */
    public Integer getListOrder() {
        return listOrder;
    }

    /**
     * Passing null here throws NullPointerException when it is unboxed into the int field. A plain
     * int argument picks the int overload further down instead, and setReturnPoints has the same
     * pair.
     */
    public void setListOrder(Integer listOrder) {
        this.listOrder = listOrder;
    }

    public Integer getReturnPoints() {
        return returnPoints;
    }

    public void setReturnPoints(Integer returnPoints) {
        this.returnPoints = returnPoints;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * getPart and isPart both return the same isPart field, which reads false until set.
     */
    public boolean getPart() {
        return isPart;
    }

    public void setPart(boolean isPart) {
        this.isPart = isPart;
    }

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public void setReturnPoints(int returnPoints) {
		this.returnPoints = returnPoints;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isPart() {
		return isPart;
	}

}
