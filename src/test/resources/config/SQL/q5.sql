drop table if exists Q5_ORDERS;
create table Q5_ORDERS (ID int primary key, NAME varchar(50));
drop alias if exists Q5_MAX;
create alias Q5_MAX for 'java.lang.Math.max(int,int)';
