package com.zendetra.tzfgt.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The code table of the back-end stand-in: each transaction code the app sends (see
 * shared/inventory/server-codes.tsv) mapped to a generic action on a record kind. A row reads
 * "CODE ACTION [KIND] [options]".
 *
 * <p>Actions: list (bare JSON list of the matches), plist (bare list, paged by the envelope's
 * page/pagesize), page (object {data, pageCount, pageSize, recordCount}), data (that object, not
 * paged), get (one record), save (insert, or update by id), batch (one record per item of a comma
 * list), del, upload, delfile, stat (an object of counts), orgcount (CountBean-like rows per child
 * org and a total row), orgmap (the same keyed by org code), bundle (an object of lists), resolve
 * (QR code to {type, data}), points (fire-check item counts) and the account actions.
 *
 * <p>Matching: the request's fields filter the records (a field filters only when the kind's
 * records have it; text fields match by "contains", org codes by prefix, the rest exactly; list
 * actions ignore "id"). Options: as=req>field,... renames request keys; f=/nof= keep/drop request
 * keys; where=k:v,... fixed conditions (v, "" blank, * not blank, !v not, @month/@week dates,
 * <today, >today, ~N within N days, >=N number, $user the caller); with=field:SEL.fk;... embeds
 * child lists; bare=key answers a bare list when the request has that key; via=REQ@KIND.MATCH:FIELD>KEY
 * takes a filter value from another record. get: by=keys (default id; "by=" the first record),
 * field=f answers one field, extra=KIND.KEY puts a related record in "extra", into=extra, flags
 * opt (not found is OK with empty result), blank (not found is OK with the asked keys but the
 * name) and last. save: id=key names the id, only=fields
 * copied (- none), set=k:v,... ($now, $user, $qrImei the device number scanned into qrCode),
 * reply=none|id (default the record), flags new
 * (always insert) and upd (update only). list actions: out=field>key,...,key:v puts a field under the
 * key the caller reads and v under a key the record lacks. Count fields are name=SEL with SEL =
 * kind(req>field)[k:v]+sumField; range=field counts only records whose field falls within the
 * request's first..last; pct=name:part/whole,... adds to orgcount rows part's share of whole.
 *
 * <p>Field conventions of the records (data, not the app's): people (RoomRentMsg) status 1 in
 * residence / 0 left, checkinType 0 migrant, 1 owner, 2 local; checkins (LGTCheckInBean) zxbz 1
 * deregistered, lkbz 1 left, lktx 0 no reminder, syncFailed 1; staff isQuit 1, shzt 0 pending /
 * 1 approved / 2 rejected, xxbq 1 incomplete info, unit staff have eid, shop staff sid (a pending
 * registration may have neither until it is linked); units and
 * shops shzt as staff; houses colorLevel 0 grey, 1 green, 3 yellow, 4 red, isewm 1 QR bound,
 * eid set for staff quarters, archiveNumber the 流管通 file number (dahbzw 1: write-back asked);
 * lgtHouses are the 流管通 rental houses (dah file number, xm owner, czfwdz address, jwh, pcsName,
 * jwhName); health-code mzt as JKMEnums (green, yellow, red, nohealth); fireInspections status
 * as FireFightInspectionStatusEnums (0..4), point the ids of the failed firePoints (comma list);
 * jkm persons xm name, sfzh ID number; faces countId, the id of the strangers record they were
 * captured for; accounts operationNum the requests the user has made.
 */
final class Routes {
    private static final String JKM = "green=%1$s[mzt:green%2$s] yellow=%1$s[mzt:yellow%2$s] red=%1$s[mzt:red%2$s] nohealth=%1$s[mzt:nohealth%2$s]";
    private static final String COLOURS = "houseNum=houses houseMsgCount=houses peopleNum=houses+checkInNum"
            + " greenNum=houses[colorLevel:1] yellowNum=houses[colorLevel:3] redNum=houses[colorLevel:4] greyNum=houses[colorLevel:0]"
            + " greenPeopleNum=houses[colorLevel:1]+checkInNum yellowPeopleNum=houses[colorLevel:3]+checkInNum"
            + " redPeopleNum=houses[colorLevel:4]+checkInNum greyPeopleNum=houses[colorLevel:0]+checkInNum"
            + " tenHouseNum=houses[checkInNum:>=10] tenPeopleNum=houses[checkInNum:>=10]+checkInNum"
            + " thirtyHouseNum=houses[checkInNum:>=30] thirtyPeopleNum=houses[checkInNum:>=30]+checkInNum"
            + " zeroHouseNum=houses[checkInNum:0] greaterZeroHouseNum=houses[checkInNum:>=1]"
            + " greaterZeroPeopleNum=houses[checkInNum:>=1]+checkInNum";

    static final String[] TABLE = {
            // 000 common: code tables, phone book, uploads, versions, base data
            "0000001 list codes f=type",
            "0000002 bundle orgList=orgs(id>pid) userList=accounts(id>orgId)",
            "0000003 upload",
            "0000004 delfile",
            "0000005 get appVersions by=apptype",
            "0000006 upload",
            "0000007 upload",
            "0000008 get baseDataVersions by=",
            "0000009 bundle commonSortList=codes lgtDomicileplaceList=domiciles orgList=orgs lgtCommonSortList=lgtCodes",
            "0000010 data lockTypes",
            "0000011 upload",
            "000003 upload",
            "000004 delfile",
            // 001 five-star self-check
            "001001 list starsItems",
            "001002 save starsResults new set=addDate:$now reply=none",
            "001003 page starsResults as=keyword>address",
            "001004 get starsResults",
            "001006 page houses",
            // 002 house check (J-check)
            "002001 save fireInspections new set=type:jcheck,status:1 reply=none",
            "002002 save jcheckRecords new set=checkType:people reply=none",
            "002003 save jcheckRecords new set=checkType:universal reply=none",
            "002004 list juniversalItems",
            "002005 list jcheckHouseItems",
            "002006 save jcheckRecords new set=checkType:houseinfo reply=none",
            "002007 save jcheckRecords new set=checkType:newhouse reply=none",
            "002008 get fireInspections",
            // 003 smoke detectors and alarms
            "003001 save smokes new set=bindDate:$now",
            "003003 get smokes",
            "003004 save smokes upd reply=none",
            "003005 get smokeAlarms",
            "003006 save smokeAlarms upd only=status set=handleDate:$now,handleUser:$user reply=none",
            "003007 del smokes",
            "003008 page smokeAlarms",
            "003009 save smokeAlarms|elecAlarms upd only=status set=handleDate:$now,handleUser:$user reply=none",
            "003010 page smokes",
            "003011 save smokes new set=bindDate:$now,imei:$qrImei",
            "003012 page smokes bare=houseId",
            "003021 save cameraAlarms|elecAlarms upd only=status set=handleDate:$now,handleUser:$user reply=none",
            "003022 get cameraAlarms",
            "003023 page cameraAlarms",
            "003025 get smokeAlarms",
            // 004 video cameras of the org tree
            "004001 list videoOrgs",
            "004002 list videoCameras",
            "004003 get videoCameras as=orgCode>deviceCode by=deviceCode field=streamUrl",
            // 005 cameras bound to houses
            "005001 page cameras",
            "005002 save cameras new set=bindDate:$now,imei:$qrImei",
            "005003 del cameras",
            "005004 save cameras upd reply=none",
            "005005 get cameras|flows",
            "005006 page cameras bare=houseId",
            "005007 get cameraAlarms|elecAlarms",
            "005008 page faces",
            // 006 people-flow counters
            "006002 save flows new set=bindDate:$now",
            "006004 save flows upd reply=none",
            "006007 page flowLogs",
            "006008 page flows",
            // 007 migrant population (LGT)
            "007001 list lgtCodes f=type",
            "007003 list domiciles",
            "007009 save checkins upd only=etzxyy set=zxbz:1,zxrq:$now reply=none",
            "007010 save checkins upd id=lpwId only=zxyy set=zxbz:1,zxrq:$now reply=none",
            "007013 get checkins blank as=csrqstr>csrq by=xm,hksx,csrq extra=jkm.sfzh",
            "007014 list checkins where=zxbz:!1",
            "007016 save checkins upd only=- set=lkbz:1,lksj:$now reply=none",
            "007019 page checkins nof=userid,userType where=dqrq:<today,zxbz:!1,handled:!1",
            "007020 page staff nof=userid,userType where=xxbq:1,noReport:!1",
            "007021 stat nof=userid,userType monthNum=checkins[dqrq:~30,zxbz:!1] lpwNum=checkins[dqrq:<today,zxbz:!1,handled:!1]"
                    + " leaveNum=checkins[lkbz:1,lktx:!0] qyygxxbqNum=staff[xxbq:1,noReport:!1]"
                    + " lgttbNum=checkins[syncFailed:1] faceCount=strangers[remind:!0]",
            "007022 save checkins upd only=photo,dqrq reply=none",
            "007026 page checkins",
            "007027 page checkins",
            "007029 save checkins upd only=- set=handled:1,handleDate:$now reply=none",
            "007030 save staff upd only=- set=noReport:1 reply=none",
            "007032 get checkins by=id,sfzh,roomId,houseId where=zxbz:!1 blank",
            "007033 save checkins new set=djrq:$now,addUser:$user reply=none",
            "007035 page checkins nof=userid,userType where=syncFailed:1",
            "007036 page strangers where=remind:!0",
            "007037 save strangers upd only=- set=remind:0 reply=none",
            "007039 save checkins new set=djrq:$now,addUser:$user reply=none",
            "007041 list checkins f=houseId,roomId where=zxbz:!1",
            "007101 list regions as=code>pcode where=level:pcs",
            "007102 list regions as=code>pcode where=level:jwh",
            "007103 list lgtHouses as=name>xm",
            "007104 page lgtHouses",
            "007105 save houses upd id=houseId as=dah>archiveNumber only=archiveNumber,locationLat,locationLng reply=none",
            "007106 get lgtHouses by=dah",
            "007107 save houses upd only=pcs,jwh,locationLat,locationLng reply=none",
            "007110 save checkins new set=djrq:$now,addUser:$user reply=none settle",
            "007112 save checkins upd only=- set=syncFailed:0 reply=none",
            "007114 save checkins new set=djrq:$now,addUser:$user reply=none",
            "007116 get checkins",
            "007119 save checkins upd only=lat,lng set=rzbz:1,rzsj:$now reply=none",
            "007120 page wrzPeople as=name>xm",
            "007121 save wrzPeople upd only=- set=bzgz:1 reply=none",
            "007122 save wrzPeople upd id=lpwId only=zxyy set=zxbz:1,zxrq:$now reply=none",
            "007123 save wrzPeople upd only=houseId reply=none",
            "007124 get houses by=qrCodeUrl",
            "007125 save checkins upd id=lpwId only=zxyy set=zxbz:1,zxrq:$now reply=none",
            // 008 smart electricity
            "008005 save elecs new as=houseid>houseId set=bindDate:$now,imei:$qrImei",
            "008006 page elecs",
            "008007 del elecs",
            "008008 get elecs",
            "008009 save elecs upd reply=none",
            "008010 page elecAlarms as=id>elecId",
            "008011 get elecAlarms",
            "008013 data elecItems as=id>elecId",
            // 009 charging piles
            "009001 page piles",
            "009002 save piles new set=addUser:$user reply=none",
            "009004 del piles",
            // 010 door access clocks and cards
            "010001 page doorClocks",
            "010002 save doorClocks new set=bindDate:$now,sn:$qrImei reply=none",
            "010003 save doorClocks upd reply=none",
            "010004 get doorClocks",
            "010005 del doorClocks",
            "010006 save doorCards reply=none",
            "010007 get doorRecords last as=id>lockId by=lockId",
            "010008 list doorCards",
            "010009 del doorCards",
            "010010 page doorRecords as=id>lockId",
            "010012 get doorClocks by=sn",
            "010013 save doorRecords new as=id>lockId set=openTime:$now,openType:remote,openUser:$user reply=none",
            "010014 list people via=lockId@doorClocks.id:houseId>houseId where=status:1",
            // 011 SMS, app versions and manuals; 012 help
            "011001 sms",
            "011002 smslogin",
            "011003 bindphone",
            "011004 list manuals",
            "011005 get manuals",
            "011006 list manuals as=sortId>pid",
            "011007 get manuals",
            "012001 data manuals where=type:help",
            // 013 manual alarm buttons
            "013001 save manualAlarms new set=bindDate:$now,imei:$qrImei",
            "013002 del manualAlarms",
            "013003 page manualAlarms",
            "013004 page manualAlarms",
            "013005 save manualAlarms upd reply=none",
            "013006 get manualAlarms",
            "013007 page manualAlarmRecords",
            "013008 get manualAlarmRecords",
            // 014 enterprises (units), their staff and staff quarters
            "014001 save @type upd only=qrCodeUrl set=isewm:1,bindDate:$now reply=none",
            "014002 save @type upd only=- set=qrCodeUrl:,isewm:0 reply=none",
            "014003 resolve",
            "014004 page units as=dpmc>qymc where=shzt:1",
            "014005 get units",
            "014006 save units upd only=shzt,qydz,dwbh set=auditDate:$now,auditUser:$user reply=none",
            "014008 page staff where=isQuit:!1,eid:* out=sfzh>sfzhValue",
            "014009 page staff where=isQuit:1,eid:* out=sfzh>sfzhValue",
            "014010 stat nof=userid,userType num=units[shzt:1] personNum=staff[isQuit:!1,eid:*] auditNum=units[shzt:0] outNum=staff[isQuit:1,eid:*]",
            "014011 page units where=shzt:0",
            "014012 page staff where=isQuit:!1 out=sfzh>sfzhValue",
            "014013 page staff where=isQuit:1 out=sfzh>sfzhValue",
            "014014 save units upd reply=none",
            "014015 page houses where=eid:*",
            "014016 get houses with=rooms:rooms.houseId",
            "014018 get staff",
            "014019 save staff new set=shzt:0,isQuit:0,rzrq:$now reply=none",
            "014020 save staff upd reply=none",
            "014021 save staff upd only=- set=isQuit:1,lzrq:$now reply=none",
            "014023 list houses where=eid:*",
            "014026 save staff upd set=isQuit:0,shzt:0,rzrq:$now reply=none",
            "014028 page lgtUnits",
            "014029 save units new set=shzt:0 reply=none",
            "014030 get houses with=rooms:rooms.houseId",
            "014031 del houses",
            "014032 save houses upd reply=none",
            "014034 save rooms reply=none",
            "014036 batch rooms split=roomarray>roomNum",
            "014037 del rooms",
            "014039 save people upd only=- set=status:0,leaveDate:$now reply=none",
            "014040 list people where=status:1",
            "014041 get rooms",
            "014042 save people upd reply=none",
            "014043 save houses new set=addUser:$user reply=none",
            "014044 page houses where=eid:",
            "014045 save houses upd only=eid,houseType reply=none",
            "014047 get staff opt via=ewmUrl@jkm.qrCode:sfzh>sfzh by=sfzh where=isQuit:!1 extra=jkm.sfzh",
            "014048 get staff",
            "014049 get staff opt by=xm,sfzh where=isQuit:!1 extra=jkm.sfzh",
            "014050 save staff upd only=- set=isQuit:1,zxbz:1,lzrq:$now reply=none",
            "014051 unitaccount",
            "014052 save staff upd id=epdId set=auditDate:$now,auditUser:$user reply=none",
            "014053 page staff where=shzt:0,sid:",
            "014054 get staff",
            // 015 smart door locks
            "015001 page doorLocks",
            "015002 save doorLocks new set=bindDate:$now",
            "015003 save doorLocks upd reply=none",
            "015004 get doorLocks",
            "015005 del doorLocks",
            "015006 plist lockAuths",
            "015008 page lockRecords as=id>lockId",
            // 016 shops and shop staff
            "016001 page shops where=shzt:1",
            "016002 get shops",
            "016003 save shops new set=shzt:0 reply=none",
            "016004 save shops upd reply=none",
            "016005 del shops",
            "016006 page staff where=isQuit:!1,sid:* out=sfzh>sfzhValue",
            "016007 page staff where=isQuit:1,sid:* out=sfzh>sfzhValue",
            "016008 page staff where=isQuit:!1 out=sfzh>sfzhValue",
            "016009 page staff where=isQuit:1 out=sfzh>sfzhValue",
            "016010 stat nof=userid,userType num=shops[shzt:1] personNum=staff[isQuit:!1,sid:*] outNum=staff[isQuit:1,sid:*]",
            "016011 save shops upd id=sdId set=auditDate:$now,auditUser:$user reply=none",
            "016012 page shops where=shzt:0",
            "016101 get staff",
            "016102 save staff new set=shzt:0,isQuit:0,rzrq:$now reply=none",
            "016103 save staff upd reply=none",
            "016104 save staff upd only=- set=isQuit:1,lzrq:$now reply=none",
            "016106 save staff upd set=auditDate:$now,auditUser:$user reply=none",
            "016107 page photos as=eId>eid",
            "016108 get staff opt via=ewmUrl@jkm.qrCode:sfzh>sfzh by=sfzh where=isQuit:!1 extra=jkm.sfzh",
            "016109 get staff",
            "016110 get staff opt by=xm,sfzh where=isQuit:!1 extra=jkm.sfzh",
            "016111 save staff upd only=- set=isQuit:1,zxbz:1,lzrq:$now reply=none",
            "016112 save staff upd id=spdId set=auditDate:$now,auditUser:$user reply=none",
            "016113 page staff where=shzt:0,eid:",
            "016114 get staff",
            // 017 health codes (JKM)
            "017001 stat " + String.format(JKM, "jkm", ""),
            "017002 orgcount nof=isRefresh,appID " + String.format(JKM, "jkm", ""),
            "017003 stat " + String.format(JKM, "people", ",status:1"),
            "017004 stat " + String.format(JKM, "staff", ",isQuit:!1"),
            "017005 stat " + String.format(JKM, "staff", ",isQuit:!1"),
            "017006 page people where=status:1",
            "017008 page staff where=isQuit:!1 out=sfzh>sfzhValue",
            "017009 page staff where=isQuit:!1 out=sfzh>sfzhValue",
            "017010 page jkm as=keyWord>xm out=xm>name,sfzh>idCard",
            "017011 get jkm as=idCard>sfzh by=sfzh",
            "017012 list files f=sfzh",
            // 018 person-ID (RZHY) devices
            "018001 save rzhyDevices new as=eId>eid set=bindDate:$now reply=none",
            "018002 del rzhyDevices",
            "018003 page rzhyDevices",
            // 100 user and log-in; 800 password
            "1000003 user",
            "100004 login",
            "100005 logout",
            "100006 token",
            "100007 userinfo",
            "100008 pwdreset",
            "800001 pwdchange",
            // 200 orgs and statistics
            "200002 list orgs via=code@orgs.code:id>pid nof=userType",
            "200003 list orgs",
            "200004 stat nof=first,last range=addDate house=houses(userid>addUser) room=rooms(userid>addUser)"
                    + " checkin=people(userid>addUser) checkout=people(userid>updateUser)[status:0]"
                    + " bindcount=houses(userid>addUser)[isewm:1] inspectcount=fireInspections(userid>addUser)",
            "200005 orgmap nof=userid,userType color_0=houses[colorLevel:0] color_1=houses[colorLevel:1]"
                    + " color_3=houses[colorLevel:3] color_4=houses[colorLevel:4] bindcount=houses[isewm:1]"
                    + " qbrzcount=people[status:1]",
            "200006 orgmap checksum=houses checknum=houses[inspectNum:>=1]",
            "200007 orgcount nof=isRefresh,appID,first,last,lgtCheckInNum floatPopulationNum=people[status:1,checkinType:0]"
                    + " localPeopleNum=people[status:1,checkinType:2] noDistributionNum=wrzPeople[zxbz:!1,houseId:]"
                    + " peopleNum=people[status:1]",
            "200008 orgcount nof=isRefresh,appID,first,last,lgtCheckInNum " + COLOURS,
            "200009 orgcount nof=isRefresh,appID,first,last,lgtCheckInNum houseNum=houses bindNum=houses[isewm:1] unbindNum=houses[isewm:!1]",
            "200010 orgcount nof=isRefresh,appID,first,last,lgtCheckInNum " + COLOURS.replace("=houses", "=houses[checkInNum:>=1]")
                    .replace("[checkInNum:>=1][", "[checkInNum:>=1,"),
            "200011 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid num=houses checkNum=houses[inspectNum:>=1] unCheckNum=houses[inspectNum:0]"
                    + " pct=checkNumPercent:checkNum/num",
            "200012 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid num=houses[checkInNum:>=1]"
                    + " checkNum=houses[checkInNum:>=1,inspectNum:>=1] unCheckNum=houses[checkInNum:>=1,inspectNum:0] pct=checkNumPercent:checkNum/num",
            "200013 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid checkincount=applies[type:0] checkoutcount=applies[type:1] checkcount=applies",
            "200014 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid checkpendNum=applies[status:0] throughNum=applies[status:1]"
                    + " noThroughNum=applies[status:2] num=applies",
            "200015 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid starNum=houses[star:*] noStarNum=houses[star:]",
            "200016 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid redToGreenNum=fireInspections[colorChangeType:41]"
                    + " redToYellowNum=fireInspections[colorChangeType:43] yellowToGreenNum=fireInspections[colorChangeType:31]"
                    + " otherNum=fireInspections[colorChangeType:*] num=fireInspections",
            "200017 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid redToGreen=fireInspections[colorChangeType:41]"
                    + " redToYellow=fireInspections[colorChangeType:43] yellowToGreen=fireInspections[colorChangeType:31]"
                    + " yellowToRed=fireInspections[colorChangeType:34] greenToRed=fireInspections[colorChangeType:14]"
                    + " greenToYellow=fireInspections[colorChangeType:13] greyToGreen=fireInspections[colorChangeType:01]"
                    + " greyToYellow=fireInspections[colorChangeType:03] greyToRed=fireInspections[colorChangeType:04]",
            "200018 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid rnum=fireInspections[status:4] unum=fireInspections[status:2]"
                    + " hazardNum=fireInspections[status:>=2] pct=rectifyPercent:rnum/hazardNum",
            "200019 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid pendingNum=fireInspections[status:2]"
                    + " landlordNum=fireInspections[status:3] num=fireInspections",
            "200020 points",
            "200021 orgcount as=statisticsid>point nof=isRefresh,appID,first,last,type,date num=fireInspections[status:!4]"
                    + " minusnum=fireInspections[status:4] allnum=fireInspections",
            "200023 orgcount nof=isRefresh,appID,first,last,lgtCheckInNum " + COLOURS.replace("=houses", "=houses[checkInNum:>=10]")
                    .replace("[checkInNum:>=10][", "[checkInNum:>=10,"),
            "200024 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid greenToYellowNum=fireInspections[colorChangeType:13]"
                    + " greenToRedNum=fireInspections[colorChangeType:14] yellowToRedNum=fireInspections[colorChangeType:34]"
                    + " greyToGreenNum=fireInspections[colorChangeType:01]"
                    + " greyToYellowNum=fireInspections[colorChangeType:03] greyToRedNum=fireInspections[colorChangeType:04] unchangedNum=fireInspections[colorChangeType:]",
            "200025 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid userNum=accounts appUserNum=accounts[deviceToken:*]"
                    + " appActiveNum=accounts[lastLogin:@month] appOperationNum=accounts+operationNum",
            "200026 stat nof=isRefresh num=fireInspections[status:2]",
            "200027 get fireCheckPeriods by=",
            "200028 list orgs",
            "200029 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid noCompleteNum=houses[houseOwner:]"
                    + " noAppearanceNum=houses[galleryFul:] noInternalNum=houses[room:] noHouseOwnerNum=houses[houseOwner:] noPriceNum=houses[price:]",
            "200030 orgcount nof=isRefresh,appID,first,last,type,date,statisticsid scanNum=houses[inspectNum:>=1] unScanNum=houses[inspectNum:0]"
                    + " num=houses pct=scanNumPercent:scanNum/num",
            "200031 stat nof=userid,userType,isRefresh qbrzcount=people[status:1] byrzcount=people[status:1,checkinDate:@month]",
            "200032 stat nof=userid,userType,isRefresh approvecount=fireInspections[status:1] rectifycount=fireInspections[status:2]"
                    + " uninspectcount=houses[inspectNum:0] firecount=fireInspections",
            "200033 stat nof=userid,userType,isRefresh color_0=houses[colorLevel:0] color_1=houses[colorLevel:1]"
                    + " color_3=houses[colorLevel:3] color_4=houses[colorLevel:4] uninspectcount=houses[inspectNum:0] inspectcount=houses[inspectNum:>=1]"
                    + " unbindcount=houses[isewm:!1] bindcount=houses[isewm:1] hmcacount=houses[archiveNumber:]"
                    + " housecount=landlordApplies starscount=houses[star:] supplementcount=houses[houseOwner:]",
            "200034 stat nof=userid,userType,isRefresh checkin=applies[type:0,status:0] checkout=applies[type:1,status:0]",
            "200035 stat nof=userid,userType hmcacount=houses[archiveNumber:] declarecount=landlordApplies[status:0]"
                    + " approvecount=fireInspections[status:1] rectifycount=fireInspections[status:2] starscount=houses[star:]"
                    + " supplementcount=houses[houseOwner:]",
            "200036 stat nof=userid,userType approvecount=fireInspections[status:1] rectifycount=fireInspections[status:2]",
            "200037 orgcount num=checkins[dqrq:~30,zxbz:!1]",
            "200038 orgcount num=staff[xxbq:1,noReport:!1]",
            "200039 orgcount num=checkins[zxbz:1]",
            "200040 orgcount num=checkins[syncFailed:1]",
            "200041 orgcount num=strangers[remind:!0]",
            // 300 notifications
            "300001 page notices",
            "300002 get notices",
            // 400 rental houses, rooms, owners and leavers, quality, search, claims, declarations
            "400001 page houses nof=lgtCheckInNum,isZero",
            "400002 get houses with=rooms:rooms.houseId;ffihList:fireInspections.houseId",
            "400003 save houses upd only=qrCodeUrl set=isewm:1,bindDate:$now reply=none",
            "400004 save dailyAudits new reply=none",
            "400005 save houses upd reply=none",
            "400006 save houses upd only=isPublic reply=none",
            "400007 del houses",
            "400008 save houses upd only=- set=qrCodeUrl:,isewm:0 reply=none",
            "400010 save houses upd id=houseId only=reason,remark set=isApplyDelete:1,applyDeleteTime:$now reply=none",
            "400011 page houses nof=orgId",
            "400012 get houses",
            "400013 save landlordApplies upd as=id>houseId id=declareId only=houseId set=status:1 reply=none",
            "400101 list rooms",
            "400102 get rooms",
            "400103 save rooms upd only=ewmUrl set=ewm:1,bindDate:$now reply=none",
            "400104 save rooms upd only=- set=ewmUrl:,ewm:0 reply=none",
            "400105 batch rooms split=roomarray>roomNum",
            "400106 save rooms reply=none",
            "400107 del rooms",
            "400201 get houses",
            "400202 list checkins where=lkbz:1,lktx:!0",
            "400203 save checkins upd only=- set=lktx:0 reply=none",
            "400204 page checkins as=name>xm where=lkbz:1,lktx:!0",
            "400205 page people where=status:0",
            "400206 page people where=status:1",
            "400207 get people",
            "400208 save people upd set=status:1,checkinDate:$now,leaveDate: reply=none",
            "400301 list qualityItems",
            "400302 page qualityRecords",
            "400303 get qualityRecords",
            "400304 save qualityRecords new reply=none",
            "400501 page houses where=houseOwner:",
            "400601 page houses",
            "400701 list houses as=name>houseOwner out=houseOwner>name,isDelete:0",
            "400702 list houses as=name>houseOwner out=houseOwner>name,isDelete:0",
            "400703 save houses set=updateUser:$user",
            "400704 page houses where=archiveNumber:,dahbzw:!1",
            "400705 save houses upd only=archiveNumber,dahbzw reply=none",
            "400707 page houseClaims nof=userid,userType,addOrgId",
            "400708 save houseClaims upd only=status set=auditDate:$now,auditUser:$user reply=none",
            "400709 save houseClaims upd only=status set=auditDate:$now,auditUser:$user reply=none",
            "400710 page landlordApplies as=code>orgCode nof=userId,userType",
            "400711 save landlordApplies upd set=auditDate:$now,auditUser:$user reply=none",
            "400801 save houses upd only=- set=updateUser:$user reply=none",
            // 500 fire inspection
            "500001 page houses",
            "500002 save fireInspections new set=status:1,inspectionDate:$now reply=none",
            "500004 page fireInspections statusStr",
            "500005 page fireInspections statusStr",
            "500006 save fireInspections upd set=rectificationDate:$now,rectificationUserId:$user reply=none rectify",
            "500007 page fireInspections statusStr",
            "500016 page fireInspections as=statisticsid>point statusStr",
            "500031 list firePoints",
            "500032 list firePoints nof=departmentCode",
            "500101 page fireInspections nof=statisticsid statusStr",
            "500102 get fireInspections",
            // 600 residents: check-in/out, applications, lists, health code, present mark
            "600001 page applies as=keyWord>name",
            "600002 save people new set=status:1,checkinDate:$now,addDate:$now reply=none",
            "600003 save people upd only=updateUser,lat,lng set=status:0,leaveDate:$now,showLeaveTime:$now reply=none",
            "600004 save people upd reply=none",
            "600005 save people upd reply=none",
            "600006 get people",
            "600007 save people new set=status:1,checkinType:1,checkinDate:$now,addDate:$now reply=none",
            "600008 save people upd only=updateUser,lat,lng set=status:0,leaveDate:$now,showLeaveTime:$now reply=none",
            "600009 save people upd reply=none",
            "600010 page people where=status:1",
            "600011 save people upd reply=none",
            "600013 page people where=status:0",
            "600102 save applies upd only=status,checkinType set=auditDate:$now,auditUser:$user reply=none resident",
            "600202 save applies upd only=status set=auditDate:$now,auditUser:$user reply=none",
            "600301 page people where=status:1",
            "600302 list people where=status:1",
            "600303 page people where=status:1",
            "600304 list people where=status:1",
            "600306 get applies places",
            "600401 page people where=status:1",
            "600403 get jkm via=id@people.id:idCard>sfzh by=sfzh",
            "600404 get jkm opt into=extra as=ewmUrl>qrCode by=qrCode",
            "600405 save people new set=status:1,checkinDate:$now,addDate:$now reply=none",
            "600406 save people upd only=lat,lng set=rzbz:1,rzsj:$now reply=none",
            // 700 problem reports
            "700001 save problems new reply=none",
            "700002 page problems where=addUser:$user",
            // 900 house collection, QR lookups, room files, door delay
            "900001 save houses new set=updateUser:$user reply=none",
            "900002 get houses as=_raw>qrCodeUrl by=qrCodeUrl",
            "900004 list files nof=type",
            "900006 get houses as=qrcode>qrCodeUrl by=qrCodeUrl",
            "900008 get rooms by=ewmUrl",
            "900015 save doorClocks upd only=doorTime reply=none",
    };

    private static final Map<String, Route> ROUTES = new LinkedHashMap<String, Route>();

    static {
        for (String row : TABLE) {
            Route r = new Route(row);
            ROUTES.put(r.code, r);
        }
    }

    private Routes() {
    }

    static Route get(String code) {
        return ROUTES.get(code);
    }

    static int size() {
        return ROUTES.size();
    }
}
