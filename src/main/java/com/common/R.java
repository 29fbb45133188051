package com.common;

public final class R {
    public static final class attr {
        /**  Size of the border (in dp) 
         <p>May be a dimension value, which is
a floating point number appended with a unit such as <code>"14.5sp"</code>.
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
<p>This may also be a reference to a resource (in the form
<code>"@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
<code>"?[<i>package</i>:][<i>type</i>:]<i>name</i>"</code>)
containing a value of this type.
         */
        public static final int border_width=0x7f010013;
        /**  Color of the border 
         <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>", or a reference to another resource,
in the form "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>"
or
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int border_color=0x7f010014;
    }
    public static final class color {
        public static final int top_color=0x7f090000;
        public static final int activity_bg=0x7f090001;
        public static final int red_text_color=0x7f090002;
        public static final int pink_bg_color=0x7f090003;
        public static final int pink_light_bg_color=0x7f090004;
        public static final int black_text_color=0x7f090005;
        public static final int black_black_text_color=0x7f090006;
        public static final int gray_text_color=0x7f090007;
        public static final int gray_line_color=0x7f090008;
        public static final int order_list_item_bg=0x7f090009;
        public static final int gray_bg_color=0x7f09000c;
        public static final int activity_graybg=0x7f09000b;
        public static final int blue_text_color=0x7f09000a;
        public static final int activity_orangebg=0x7f09000d;
        public static final int white_text_color=0x7f09000e;
        public static final int green_text_color=0x7f09000f;
        public static final int press_normal_color=0x7f090010;
        public static final int press_click_color=0x7f090011;
        public static final int txt_blue=0x7f090012;
        public static final int txt_gray=0x7f090013;
        public static final int white=0x7f090014;
        public static final int txt_orange=0x7f090015;
        public static final int orange=0x7f090017;
        public static final int bg_gray=0x7f090016;
        public static final int transparent=0x7f090018;
        public static final int bg=0x7f090019;
        public static final int lightblue=0x7f09001a;
        public static final int lightorange=0x7f09001b;
        public static final int green=0x7f09001d;
        public static final int red=0x7f09001c;
        public static final int transparentdarkgray=0x7f09001e;
        public static final int transparentgray=0x7f09001f;
        public static final int yellow=0x7f090020;
        public static final int gray=0x7f090021;
        public static final int light_blue=0x7f090022;
        public static final int light_gray=0x7f090023;
        public static final int orange_red=0x7f090024;
        public static final int whiteGray=0x7f090025;
        public static final int nomalGray=0x7f090026;
        public static final int blue=0x7f090027;
        public static final int light_orange=0x7f090028;
        public static final int coffee=0x7f090029;
        public static final int black2=0x7f09002a;
        public static final int click_color=0x7f09002b;
        public static final int black_overlay=0x7f09002c;
        public static final int buttom_top=0x7f09002d;
        public static final int buttom_centre=0x7f09002e;
        public static final int buttom_buttom=0x7f09002f;
        public static final int txt_black=0x7f090030;
        public static final int black=0x7f090031;
    }
    public static final class drawable {
        public static final int ic_classify=0x7f020032;
        public static final int arrow_right=0x7f020000;
        public static final int common_title_back=0x7f020011;
        public static final int default_gridview=0x7f02001e;
        public static final int default_user_head=0x7f020021;
        public static final int default_viewpager=0x7f020022;
        public static final int ic_bg=0x7f020027;
        public static final int checkbox_state=0x7f02000f;
        public static final int ic_common_add=0x7f020034;
        public static final int ic_common_ckb_normal=0x7f020035;
        public static final int ic_common_ckb_press=0x7f020036;
        public static final int ic_common_delete=0x7f020037;
        public static final int ic_common_edit=0x7f020038;
        public static final int ic_common_start=0x7f020039;
        public static final int ic_common_top_bar=0x7f02003a;
        public static final int ic_go_login=0x7f020042;
        public static final int ic_mall_search=0x7f020048;
        public static final int ic_pan_white=0x7f020055;
        public static final int ic_posting=0x7f02005a;
        public static final int ic_success=0x7f02006b;
        public static final int ic_top_bar=0x7f02006c;
        public static final int ic_up=0x7f02006d;
        public static final int img_login=0x7f020083;
        public static final int img_register=0x7f020084;
        public static final int item_system_service_line=0x7f020088;
        public static final int line_shu=0x7f020089;
        public static final int mall_check_classify=0x7f02008a;
        public static final int mall_ic_classify=0x7f02008b;
        public static final int progress_bg=0x7f02008c;
        public static final int pulltorefresh_down_arrow=0x7f02008d;
        public static final int pulltorefresh_up_arrow=0x7f02008e;
        public static final int rule_shu=0x7f020090;
        public static final int search=0x7f020091;
        public static final int shape=0x7f020093;
        public static final int system_service_line=0x7f02009b;
        public static final int tips=0x7f02009e;
        public static final int ic_pulltorefresh_arrow=0x7f02005b;
        public static final int ic_page=0x7f020053;
        public static final int ic_page_now=0x7f020054;
        public static final int ic_launcher=0x7f020045;
    }
    public static final class layout {
        public static final int common_base=0x7f030024;
        public static final int common_base_img2=0x7f030025;
        public static final int common_base_search=0x7f030026;
        public static final int common_head=0x7f030027;
        public static final int common_welcome=0x7f030030;
        public static final int common_welcome_item=0x7f030031;
        public static final int common_welcome_item_end=0x7f030032;
        public static final int layout_title=0x7f030053;
        public static final int common_tab=0x7f03002d;
        public static final int common_tab_nav=0x7f03002e;
        public static final int common_tab_nav2=0x7f03002f;
        public static final int common_menu=0x7f030029;
        public static final int common_menu_grid_item=0x7f03002a;
        public static final int common_mgr_list=0x7f03002b;
        public static final int common_mgr_list_item=0x7f03002c;
        public static final int common_list_head=0x7f030028;
        public static final int dlg_pic_cut_menu=0x7f030039;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.common:border_color}</code></td><td> Color of the border </td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.common:border_width}</code></td><td>  Size of the border (in dp) </td></tr>
        */
        public static final int[] CircleImageView={
        0x7f010013,0x7f010014,0x7f010026,0x7f010027,0x7f010028
        };
        /**
          <p>This symbol is the offset where the {@link com.common.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
          @attr name com.common:border_color
        */
        public static final int CircleImageView_border_color=1;
        /**
          <p>This symbol is the offset where the {@link com.common.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
          @attr name com.common:border_width
        */
        public static final int CircleImageView_border_width=0;
    };
    public static final class dimen {
        public static final int popmenu_width=0x7f050007;
        public static final int popmenu_yoff=0x7f050008;
        public static final int window_title_height=0x7f050009;
        public static final int title_body_size=0x7f05000a;
        public static final int txt_body_small=0x7f05000b;
        public static final int txt_body_general=0x7f05000c;
        public static final int txt_body_big=0x7f05000d;
        public static final int margintop_normal=0x7f05000e;
        public static final int marginbottom_normal=0x7f05000f;
        public static final int marginleft_normal=0x7f050010;
        public static final int marginright_normal=0x7f050011;
        public static final int shiba=0x7f050012;
        public static final int shier=0x7f050013;
        public static final int shiSP=0x7f050014;
        public static final int yipx=0x7f050015;
        public static final int wushipx=0x7f050017;
        public static final int erpx=0x7f050016;
        public static final int more_top_bottom_padding=0x7f050018;
        public static final int more_top_margin=0x7f050019;
        public static final int more_left_right_padding=0x7f05001a;
        public static final int more_right_margin=0x7f05001b;
        public static final int text_big_size=0x7f05001c;
        public static final int text_mid_size=0x7f05001d;
        public static final int text_small_size=0x7f05001e;
        public static final int text_toosmall_size=0x7f05001f;
        public static final int image_def_size=0x7f050020;
        public static final int line_gray_halving_height=0x7f050021;
        public static final int activity_vertical_margin=0x7f050006;
        public static final int activity_horizontal_margin=0x7f050005;
    }
    public static final class string {
        public static final int Label_Common_Finish=0x7f07000a;
        public static final int Label_Common_Cancel=0x7f07000b;
        public static final int Label_Common_SelectAll=0x7f07000c;
        public static final int Hint_Common_Search=0x7f07000d;
        public static final int Label_Common_Delete=0x7f07000e;
        public static final int Label_Common_Photo_Album=0x7f07000f;
        public static final int Label_Common_Take_Photo=0x7f070010;
        public static final int Label_Common_Edit=0x7f070009;
        public static final int Label_Common_Add=0x7f070008;
        public static final int app_name=0x7f070006;
    }
    public static final class style {
        public static final int two_title_bar_view=0x7f080005;
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int menu_animation_left2right=0x7f080003;
        public static final int menu_animation_down_up=0x7f080004;
    }
    public static final class anim {
        public static final int right2left=0x7f04000e;
        public static final int out=0x7f040009;
        public static final int enter=0x7f040005;
        
        public static final int left2right=0x7f040008;
        
    }
    public static final class id {
        // 通用ID
        public static final int linearlayout_base=0x7f0600d8; //基本框架:标题+主体容器
        public static final int iv_back=0x7f0600d9;           //返回箭头
        public static final int tv_titles= 0x7f0600da;        //title
        public static final int lin_base=0x7f0600db;          //基本容器


        public static final int linearlayout_base_search=0x7f0600df; //基本框架:标题+主体容器
        public static final int rl_search_title_bar=0x7f0600dc;      //搜索title
        public static final int iv_img1    =0x7f0600dd;              //左边按钮
        public static final int iv_img2    =0x7f0600de;              //右边按钮



        public static final int relative_widget_third_title=0x7f0600e2;


        //***********************************以下是有标题和下拉刷新 和 页脚加载更多的容器
        public static final int head_contentLayout= 0x7f0600e3;  //head_view
        public static final int head_arrowImageView= 0x7f0600e4; //箭头
        public static final int head_progressBar= 0x7f0600e5;    //正在刷新样式
        public static final int head_tipsTextView= 0x7f0600e6;   //提示文本
        public static final int head_lastUpdatedTextView= 0x7f0600e7; //更新文本

        public static final int imageView=0x7f0600ea;                //返回的图标
        public static final int textView=0x7f0600eb;                //刷新表的文本


        //viewpager
        public static final int page0=0x7f0600fe;
        public static final int page1=0x7f0600ff;
        public static final int page2=0x7f060100;
        public static final int page3=0x7f060101;
        public static final int page4=0x7f060102;

        //#################通用id
        public static final int image_view_pager_end=0x7f060104; //viewPager上图片
        public static final int image_view_pager= 0x7f060103;    //viewPager上图片
        public static final int vp_welcome=0x7f0600fc;
        public static final int tabhost=0x7f0600f7;
        public static final int realtabcontent=0x7f0600f6;      //tab选项卡容器
        public static final int tabcontent=0x7f0600f9;          //tab内容
        public static final int tabs=0x7f0600f8;
        public static final int iv_icon=0x7f0600fa;
        public static final int tv_icon=0x7f0600fb;
        public static final int title_tv=0x7f06014e;


        public static final int tv_addtitle=0x7f0600ee;         //底部弹出的文字
        //popu
        public static final int imageView_common_base_search_btn=0x7f0600e1;    //搜索按钮
        public static final int chk_mall_classify=0x7f0600e0;                   //商品分类

        public static final int iv_add=0x7f0600ef;                  //添加部门、职位、员工
        public static final int lsv_common=0x7f0600f0;              //列表
        public static final int ckb_selectAll=0x7f0600ec;
        public static final int rela_addmenu=0x7f0600ed;
        public static final int rlt_delete=0x7f0600f1;
        public static final int iv_cut_up=0x7f0600f2;
        public static final int btn_delete=0x7f0600f3;
        public static final int ckb_select=0x7f0600f4;
        public static final int ll_img=0x7f0600fd;
        public static final int iv_default=0x7f0600f5;             //默认图标
        public static final int tv_take_photo=0x7f060117;          //照相
        public static final int tv_dlg_cancel=0x7f0600e9;          //取消
        public static final int tv_mobile_get_pic=0x7f060116;      //相册
        public static final int ll_menu_container=0x7f0600e8;      //右边最后一个菜单
        public static final int btn_login=0x7f060105;              //登录
        public static final int btn_regist=0x7f060106;             //注册
    }
    
    public static final class menu 
    {
        public static final int base_activity_search=0x7f0b0001;
    }
}
